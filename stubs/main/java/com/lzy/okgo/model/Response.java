// Stand-in replacement for OkGo's Response class, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo.model;

/** Result handed to callbacks: converted body, raw OkHttp response (null on I/O failure), exception (null on success). */
public final class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    private Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<T>(body, rawResponse, null);
    }

    public static <T> Response<T> error(T body, okhttp3.Response rawResponse, Throwable exception) {
        return new Response<T>(body, rawResponse, exception);
    }

    public T body() {
        return body;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public Throwable getException() {
        return exception;
    }
}
