// Stand-in replacement for OkGo's Callback interface, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Converts the raw body (on the OkHttp thread) and receives results (on the main thread). */
public interface Callback<T> {
    /** Called on the OkHttp thread; reads the whole body. The caller closes the response afterwards. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
