/*
 * Receives the fetched page text on success, or an error message on failure.
 */
package com.galnotra.module_server_excel_parse.callback;

/**
 * 网页抓取结果回调
 */
public interface DataFetchCallback {
    void onSuccess(String result);

    void onError(String errorMsg);
}
