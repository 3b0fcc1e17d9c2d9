/*
 * Base for screens that scan and print labels: onCreate picks one printer backend by device model,
 * and each print call routes through whichever was created. On S60 the newer SDK is used when
 * getInstance returns it, otherwise the older SDK; on other devices PrinterManager and the Scanner
 * are set up. Both print methods end with feedAfterLabel on S60 paths, which reads the remin and
 * printLines settings.
 */
package com.galnotra.common.base;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.example.print_sdk.enums.ALIGN_MODE;
import com.galnotra.common.DeviceManager;
import com.rsk.printerlibrary.PrinterManager;
import com.rsk.scandemon6603.Scanner;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 可扫描、可打印的基础 Activity。
 * 按保存的设备型号选择打印机：S60 优先新版SDK，没有时用旧版SDK；K60 用 PrinterManager 和扫描头。
 */
public class BaseScanPrintActivity extends BaseHwScanActivity {

    /** 配置文件 savedata */
    protected SharedPreferences sp;
    /** S60 的SDK版本，K60 为 null */
    protected S60PrintSDKVersion s60PrintSDKVersion;
    /**
     * At most one of newPrintUtil, oldPrintUtil and printerManager is set, and both print methods
     * test them in this order.
     */
    protected com.example.lc_print_sdk.PrintUtil newPrintUtil;
    protected com.example.print_sdk.PrintUtil oldPrintUtil;
    protected PrinterManager printerManager;
    protected Scanner scanManager;
    /** 标签上条码的宽高（标签 380x245） */
    protected int baseBarWidth = 300;
    protected int baseBarHeight = 80;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        sp = getSharedPreferences("savedata", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        if (DeviceManager.isS60Device(this)) {
            newPrintUtil = com.example.lc_print_sdk.PrintUtil.getInstance(this);
            // A null instance means the newer SDK is unavailable, so the older one is tried;
            // s60PrintSDKVersion records the choice.
            if (newPrintUtil != null) {
                s60PrintSDKVersion = S60PrintSDKVersion.NEW;
            } else {
                oldPrintUtil = com.example.print_sdk.PrintUtil.getInstance(this);
                s60PrintSDKVersion = S60PrintSDKVersion.OLD;
            }
        } else {
            printerManager = PrinterManager.getInstance(this);
            scanManager = Scanner.getInstance();
        }
    }

    /**
     * 把位图缩放到 width x height 后打印
     */
    protected void executePrint(Bitmap bmp, int width, int height) {
        if (bmp == null) {
            return;
        }
        // Stretched to exactly width x height, ignoring aspect ratio, before reaching the printer.
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
        if (newPrintUtil != null) {
            com.example.lc_print_sdk.PrintUtil.printBitmap(0, scaled);
            feedAfterLabel();
        } else if (oldPrintUtil != null) {
            oldPrintUtil.printState();
            oldPrintUtil.printBitmap(scaled);
            feedAfterLabel();
        } else if (printerManager != null) {
            // This path skips feedAfterLabel, so remin and printLines affect only S60 printers.
            printerManager.PrintBitmap(scaled);
        }
    }

    /**
     * 样式6：以文字行打印品名、价格（两位小数）和条码
     */
    protected void printSixStyle(String name, String barcode, BigDecimal price) {
        // Rounded half up to two places, e.g. 3.145 gives "3.15" and 2 gives "2.00"; a null price
        // prints an empty line.
        String priceText = price == null ? "" : price.setScale(2, RoundingMode.HALF_UP).toPlainString();
        if (newPrintUtil != null) {
            com.example.lc_print_sdk.PrintUtil.printText(name + "\n");
            com.example.lc_print_sdk.PrintUtil.printText(priceText + "\n");
            com.example.lc_print_sdk.PrintUtil.printText(barcode + "\n");
            feedAfterLabel();
        } else if (oldPrintUtil != null) {
            oldPrintUtil.printState();
            oldPrintUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
            oldPrintUtil.printText(name + "\n");
            oldPrintUtil.printText(priceText + "\n");
            oldPrintUtil.printText(barcode + "\n");
            feedAfterLabel();
        } else if (printerManager != null) {
            printerManager.PrintChars(name + "\n");
            printerManager.PrintChars(priceText + "\n");
            printerManager.PrintChars(barcode + "\n");
            printerManager.PrintLines(2);
        }
    }

    /**
     * S60 标签打印后：remin 打开（默认）时走 printLines 行（默认3），关闭时走到下一标记；旧版SDK随后结束本次打印
     */
    private void feedAfterLabel() {
        // remin defaults to true, so with nothing saved a label feeds 3 lines rather than
        // advancing to the next mark.
        boolean remin = sp.getBoolean("remin", true);
        if (newPrintUtil != null) {
            if (remin) {
                com.example.lc_print_sdk.PrintUtil.printLine(sp.getInt("printLines", 3));
            }
            // Fed lines are queued before start, while the jump to the next mark is requested
            // after it.
            com.example.lc_print_sdk.PrintUtil.start();
            if (!remin) {
                newPrintUtil.printGoToNextMark();
            }
        } else {
            // oldPrintUtil is non-null here, because this method is only called from the new-SDK
            // or old-SDK branches.
            if (remin) {
                oldPrintUtil.printLine(sp.getInt("printLines", 3));
            } else {
                oldPrintUtil.printGoToNextMark();
            }
            oldPrintUtil.printEndNumber();
        }
    }
}
