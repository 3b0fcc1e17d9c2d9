/*
 * Writes info-level log lines under one fixed tag, so all app logs filter together.
 */
package com.galnotra.changepriceandprint.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "ChangePriceAndPrint";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
