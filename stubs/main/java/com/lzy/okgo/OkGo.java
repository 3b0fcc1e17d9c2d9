// Stand-in replacement for OkGo's OkGo class, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Entry point: holds the shared OkHttpClient and the main-thread delivery Handler. */
public final class OkGo {
    /** OkGo-like default timeout (60 s) for connect, read and write. */
    public static final long DEFAULT_MILLISECONDS = 60000L;

    private static final OkGo INSTANCE = new OkGo();

    private volatile OkHttpClient okHttpClient;
    private volatile Handler delivery;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) throw new IllegalArgumentException("okHttpClient == null");
        this.okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .build();
                }
                client = okHttpClient;
            }
        }
        return client;
    }

    /** Handler on the main looper; all callbacks are posted through it. */
    public Handler getDelivery() {
        Handler h = delivery;
        if (h == null) {
            synchronized (this) {
                if (delivery == null) delivery = new Handler(Looper.getMainLooper());
                h = delivery;
            }
        }
        return h;
    }
}
