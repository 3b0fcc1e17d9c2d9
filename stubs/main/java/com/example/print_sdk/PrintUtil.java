/*
 * Plain stand-in for the S60 "old" print SDK class com.example.print_sdk.PrintUtil (the real SDK is
 * on the device only). It prints nothing on paper: text goes to printer.log and bitmaps to numbered
 * PNGs through stubs.device.PrinterOutput.
 */
package com.example.print_sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.print_sdk.enums.ALIGN_MODE;

import stubs.device.PrinterOutput;

/**
 * S60 旧版打印SDK替身
 */
public class PrintUtil {

    private static PrintUtil instance;

    private PrintUtil() {
    }

    public static synchronized PrintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrintUtil();
        }
        return instance;
    }

    /**
     * 查询打印机状态（替身：始终就绪，不记录）
     */
    public void printState() {
    }

    /**
     * 设置对齐方式（替身不记录）
     */
    public void printAlignment(ALIGN_MODE mode) {
    }

    public void printLine() {
        printLine(1);
    }

    public void printLine(int lines) {
        PrinterOutput.feed("feed " + lines);
    }

    public void printText(String text) {
        PrinterOutput.text(text);
    }

    public void printBitmap(Bitmap bitmap) {
        PrinterOutput.bitmap(bitmap);
    }

    public void printGoToNextMark() {
        PrinterOutput.feed("next mark");
    }

    /**
     * 结束本次打印
     */
    public void printEndNumber() {
        PrinterOutput.feed("end");
    }
}
