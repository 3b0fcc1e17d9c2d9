/*
 * Plain stand-in for the K60 printer class of the com.rsk.printerlibrary SDK (the real SDK is on
 * the device only). It prints nothing on paper: text goes to printer.log and bitmaps to numbered
 * PNGs through stubs.device.PrinterOutput.
 */
package com.rsk.printerlibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.rsk.printerlibrary.common.Printer_Params;

import stubs.device.PrinterOutput;

/**
 * K60 打印机替身
 */
public class PrinterManager {

    private static PrinterManager instance;

    private PrinterManager() {
    }

    public static synchronized PrinterManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    public void PrintFontMagnify(Printer_Params.TEXT_ENLARGE enlarge) {
        PrinterOutput.feed("font " + enlarge);
    }

    public void PrintChars(String text) {
        PrinterOutput.text(text);
    }

    public void PrintLines(int lines) {
        PrinterOutput.feed("feed " + lines);
    }

    public void PrintBitmap(Bitmap bitmap) {
        PrinterOutput.bitmap(bitmap);
    }
}
