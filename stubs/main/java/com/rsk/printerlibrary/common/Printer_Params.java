/*
 * Plain stand-in for the K60 printer library class com.rsk.printerlibrary.common.Printer_Params
 * (the real SDK is on the device only).
 */
package com.rsk.printerlibrary.common;

/**
 * K60 打印参数
 */
public class Printer_Params {

    /**
     * 字体放大方式
     */
    public enum TEXT_ENLARGE {
        NORMAL,
        HEIGHT_DOUBLE
    }
}
