/*
 * Plain stand-in for the K60 scanner class com.rsk.scandemon6603.Scanner (the real SDK is on the
 * device only). Like the real scanner, a scanned code arrives as a broadcast: action
 * ACTION_SCAN_RESULT with the code in the extra EXTRA_SCAN_DATA. The stand-in never scans; tests
 * send that broadcast.
 */
package com.rsk.scandemon6603;

import android.content.Context;

/**
 * K60 扫描头替身
 */
public class Scanner {

    /** 扫描结果广播的 action */
    public static final String ACTION_SCAN_RESULT = "com.rsk.scandemon6603.action.SCAN_RESULT";
    /** 扫描结果广播中条码的 extra */
    public static final String EXTRA_SCAN_DATA = "scan_data";

    private static Scanner instance;

    private Scanner() {
    }

    public static synchronized Scanner getInstance() {
        if (instance == null) {
            instance = new Scanner();
        }
        return instance;
    }

    /**
     * 连接扫描服务，立即回调 onConnected
     */
    public void connect(Context context, ScannerConnection connection) {
        if (connection != null) {
            connection.onConnected();
        }
    }

    public void open() {
    }

    public void start() {
    }

    public void setScanMode(int mode) {
    }

    /**
     * 连接回调
     */
    public interface ScannerConnection {
        void onConnected();
    }
}
