/*
 * Turns a link the user enters into a link the server can download. The result is reported through
 * the nested callback.
 */
package com.galnotra.module_server_excel_parse.parser;

/**
 * 把用户输入的链接转换为服务器可下载的导出链接
 */
public interface DataSourceParser {
    void parse(String url, DataParseCallback callback);

    interface DataParseCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }
}
