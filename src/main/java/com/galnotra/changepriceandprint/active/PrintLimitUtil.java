/*
 * Shared constants for the activation flow: ActivationDialogHelper posts to activeHost and shows
 * wechatInfo as the contact id in its dialog.
 */
package com.galnotra.changepriceandprint.active;

import java.io.File;

public class PrintLimitUtil {
    private static final String DEVICES_FILE_NAME = ".H3BO2_INFO.txt";
    private static final String CACHE_DEVICES_DIR = "com.android.sec/devices";
    private static int count = 0;
    public static final String activeHost = "https://activation-server.example";
    public static final int REQUEST_WRITE_STORAGE = 112;
    private static File counterFile;
    public static String wechatInfo = "example_support_id";
    public static int maxPrintTimes = 100;
}
