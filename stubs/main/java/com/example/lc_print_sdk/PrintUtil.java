/*
 * Plain stand-in for the S60 "new" print SDK class com.example.lc_print_sdk.PrintUtil (the real SDK
 * is on the device only). It prints nothing on paper: text goes to printer.log and bitmaps to
 * numbered PNGs through stubs.device.PrinterOutput.
 */
package com.example.lc_print_sdk;

import android.content.Context;
import android.graphics.Bitmap;

import stubs.device.PrinterOutput;

/**
 * S60 新版打印SDK替身
 */
public class PrintUtil {

    private static PrintUtil instance;

    private PrintUtil() {
    }

    /**
     * 获取实例。系统属性 printer.sdk 为 old 时返回 null，代表设备上只有旧版SDK。
     */
    public static synchronized PrintUtil getInstance(Context context) {
        if ("old".equals(System.getProperty("printer.sdk"))) {
            return null;
        }
        if (instance == null) {
            instance = new PrintUtil();
        }
        return instance;
    }

    public static void printText(String text) {
        PrinterOutput.text(text);
    }

    public static void printLine(int lines) {
        PrinterOutput.feed("feed " + lines);
    }

    public static void start() {
        PrinterOutput.feed("start");
    }

    /**
     * @param alignment 对齐方式（替身不使用）
     */
    public static void printBitmap(int alignment, Bitmap bitmap) {
        PrinterOutput.bitmap(bitmap);
    }

    public void printGoToNextMark() {
        PrinterOutput.feed("next mark");
    }
}
