// Stand-in replacement for OkGo's HttpLoggingInterceptor class, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** Logs requests and responses through java.util.logging; passes the request on unchanged. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final long MAX_BODY_LOG = 1024L * 1024L;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("printLevel == null");
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        if (level == null) throw new NullPointerException("colorLevel == null");
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);

        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean body = level == Level.BODY;

        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        if (chain.connection() != null) sb.append(' ').append(chain.connection().protocol());
        if (headers) {
            appendHeaders(sb, request.headers());
            RequestBody rb = request.body();
            if (body && rb != null && !rb.isOneShot() && !rb.isDuplex() && isText(rb.contentType())) {
                Buffer buffer = new Buffer();
                rb.writeTo(buffer);
                sb.append("\n\tbody:").append(buffer.readString(charset(rb.contentType())));
            }
        }
        log(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (headers) {
            appendHeaders(sb, response.headers());
            if (body && response.body() != null) {
                MediaType type = response.body().contentType();
                if (type == null || isText(type)) {
                    sb.append("\n\tbody:").append(response.peekBody(MAX_BODY_LOG).string());
                } else {
                    sb.append("\n\tbody: maybe [binary body], omitted!");
                }
            }
        }
        sb.append("\n<-- END HTTP");
        log(sb.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0, n = headers.size(); i < n; i++) {
            sb.append("\n\t").append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml")
                || sub.contains("html") || sub.contains("x-www-form-urlencoded") || sub.contains("plain");
    }

    private static Charset charset(MediaType type) {
        Charset cs = type == null ? null : type.charset(StandardCharsets.UTF_8);
        return cs == null ? StandardCharsets.UTF_8 : cs;
    }
}
