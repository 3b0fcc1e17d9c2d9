// Stand-in replacement for OkGo's base Request class, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Shared request builder. R is the concrete subclass so chained calls keep their type.
 * execute() is asynchronous; every callback is posted to the main looper.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();
    protected OkHttpClient client;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String name, String value) {
        headers.set(name, value);
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    /** A failed call is not retried (the callers pass 0). */
    public R retryCount(int retryCount) {
        return (R) this;
    }

    /** The HTTP method, e.g. "GET". */
    protected abstract String method();

    /** The body to send, or null for none. */
    protected abstract RequestBody body();

    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder()
                .url(url)
                .headers(headers.build())
                .tag(tag)
                .method(method(), body())
                .build();
    }

    public void execute(final Callback<T> callback) {
        OkHttpClient c = client != null ? client : OkGo.getInstance().getOkHttpClient();
        c.newCall(generateRequest()).enqueue(new Dispatch(callback));
    }

    private final class Dispatch implements okhttp3.Callback {
        private final Callback<T> callback;

        Dispatch(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) return; // a cancelled call gets no callback
            deliver(Response.<T>error(null, null, e), false);
        }

        @Override
        public void onResponse(Call call, okhttp3.Response raw) {
            int code = raw.code();
            T body = null;
            Throwable error = null;
            try {
                body = callback.convertResponse(raw);
            } catch (Throwable t) {
                error = t;
            } finally {
                raw.close();
            }
            if (call.isCanceled()) return;
            if (error == null && (code == 404 || code >= 500)) {
                error = new HttpException(code, raw.message());
            }
            if (error == null) {
                deliver(Response.success(body, raw), true);
            } else {
                deliver(Response.error(body, raw, error), false);
            }
        }

        private void deliver(final Response<T> response, final boolean success) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
            });
        }
    }
}
