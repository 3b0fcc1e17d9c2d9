/*
 * Shows short toasts from any thread, using the application context saved by init.
 */
package com.galnotra.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，可在任意线程调用
 */
public class ToastUtils {

    private static Context appContext;

    private ToastUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showShort(String message) {
        // Until init is called, messages are silently dropped.
        if (appContext == null) {
            return;
        }
        // Off the main thread the toast is posted to the main looper, because Toast needs a thread
        // with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }
}
