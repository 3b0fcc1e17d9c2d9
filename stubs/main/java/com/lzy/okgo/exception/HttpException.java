// Stand-in replacement for OkGo's HttpException class, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo.exception;

/** Set as the exception of a Response whose HTTP status is 404 or >= 500. */
public class HttpException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + (message == null ? "" : message));
    }
}
