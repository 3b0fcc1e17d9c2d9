package com.galnotra.changepriceandprint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import stubs.server.ShopStore;
import stubs.server.StubServer;

/**
 * Test helper: starts the stand-in servers once, resets the shop store, sends the fixed hosts of the code to them and
 * points the settings' Ip and port at them.
 */
public final class StandIns {
    private static StubServer server;

    private StandIns() {
    }

    public static synchronized StubServer start(Context context) throws IOException {
        if (server == null) {
            server = new StubServer(0);
        }
        ShopStore.reset();
        int port = server.port();
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        context.getSharedPreferences("savedata", Context.MODE_PRIVATE).edit()
                .putString("Ip", "127.0.0.1").putString("port", String.valueOf(port)).commit();
        return server;
    }

    /** From now on a request whose path ends with pathEnd gets this HTTP status, or with 0 no connection. */
    public static void failing(String pathEnd, int code) {
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(pathEnd)) {
                return chain.proceed(chain.request());
            }
            if (code == 0) {
                throw new IOException("no connection");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code)
                    .message("failing").body(ResponseBody.create("", null)).build();
        }).build());
    }

    /** Saves a running trial, as the licence server grants one, so that the menu opens its screens. */
    public static void runningTrial(Context context) {
        context.getSharedPreferences("savedata", Context.MODE_PRIVATE).edit()
                .putInt("activationStatus", 1).putString("activationUseDate", "2999-01-01").commit();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
