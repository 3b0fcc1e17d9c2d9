/*
 * Builds five price-label bitmaps from one scanned product record. Each style chains text and
 * barcode draws onto a fresh 380x245 BasePrintStyleLayout and returns its bitmap. The caller
 * chooses the style and supplies the barcode size. Centred and right-aligned pieces take their x
 * position from WIDTH. Each draw sets its own font size, weight and alignment, so the order of the
 * chain only decides which piece paints over another where they overlap.
 */
package com.galnotra.changepriceandprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.galnotra.changepriceandprint.base.BasePrintStyleLayout;
import com.galnotra.changepriceandprint.result.GetPriceSuccess;

/**
 * 价格标签样式一至五：品名、价格和条码（宽 barWidth、高 barHeight），画在 380x245 的标签上
 */
public class ScanDataPrinterUtils {
    /**
     * Label size in pixels. Every style places its pieces by absolute coordinates inside this box,
     * so changing it moves centred and right-aligned text but leaves fixed offsets where they are.
     */
    private static final int WIDTH = 380;
    private static final int HEIGHT = 245;

    /**
     * Every call makes a new canvas, so bitmaps from separate calls never share pixels.
     */
    private static BasePrintStyleLayout label(BasePrintStyleLayout.ArrowState arrowState) {
        return new BasePrintStyleLayout(WIDTH, HEIGHT, arrowState);
    }

    /** 样式1：品名在上，价格居中放大，条码在下 */
    public static Bitmap generateStyleOneBitmap(Context context, GetPriceSuccess.DataBean bean, int barWidth, int barHeight,
                                                BasePrintStyleLayout.ArrowState arrowState) {
        // The barcode is centred by integer division: barWidth 300 gives x = (380 - 300) / 2 = 40,
        // and 301 gives 39. Its caption baseline is 120 + barHeight + 20, so barHeight 80 puts it
        // at 220, and it stays inside the 245-pixel height while barHeight is at most 105.
        return label(arrowState)
                .text(bean.getProductname(), 10, 32, 24, true, Paint.Align.LEFT)
                .text(bean.getUnitprice(), WIDTH / 2f, 100, 56, true, Paint.Align.CENTER)
                .barcode(bean.getBarcode(), (WIDTH - barWidth) / 2, 120, barWidth, barHeight)
                .text(bean.getBarcode(), WIDTH / 2f, 120 + barHeight + 20, 18, false, Paint.Align.CENTER)
                .getBitmap();
    }

    /** 样式2：品名居中，条码在中间，价格在右下 */
    public static Bitmap generateStyleTwoBitmap(Context context, GetPriceSuccess.DataBean bean, int barWidth, int barHeight,
                                                BasePrintStyleLayout.ArrowState arrowState) {
        // The barcode starts at y 45 and its caption follows barHeight down. The price baseline is
        // fixed 15 pixels above the bottom edge and does not move with barHeight.
        return label(arrowState)
                .text(bean.getProductname(), WIDTH / 2f, 30, 24, true, Paint.Align.CENTER)
                .barcode(bean.getBarcode(), (WIDTH - barWidth) / 2, 45, barWidth, barHeight)
                .text(bean.getBarcode(), 10, 45 + barHeight + 24, 18, false, Paint.Align.LEFT)
                .text(bean.getUnitprice(), WIDTH - 10, HEIGHT - 15, 52, true, Paint.Align.RIGHT)
                .getBitmap();
    }

    /** 样式3：价格在上，品名居中，条码在下 */
    public static Bitmap generateStyleThreeBitmap(Context context, GetPriceSuccess.DataBean bean, int barWidth, int barHeight,
                                                  BasePrintStyleLayout.ArrowState arrowState) {
        return label(arrowState)
                .text(bean.getUnitprice(), WIDTH / 2f, 60, 56, true, Paint.Align.CENTER)
                .text(bean.getProductname(), WIDTH / 2f, 100, 24, false, Paint.Align.CENTER)
                .barcode(bean.getBarcode(), (WIDTH - barWidth) / 2, 115, barWidth, barHeight)
                .text(bean.getBarcode(), WIDTH / 2f, 115 + barHeight + 20, 18, false, Paint.Align.CENTER)
                .getBitmap();
    }

    /** 样式4：条码在上，品名居中，编码在左下、价格在右下 */
    public static Bitmap generateStyleFourBitmap(Context context, GetPriceSuccess.DataBean bean, int barWidth, int barHeight,
                                                 BasePrintStyleLayout.ArrowState arrowState) {
        // The barcode comes first at the top, and the caption and product name are offset by
        // barHeight, so a taller barcode pushes them down. The user code and price stay anchored
        // 20 and 15 pixels above the bottom edge.
        return label(arrowState)
                .barcode(bean.getBarcode(), (WIDTH - barWidth) / 2, 10, barWidth, barHeight)
                .text(bean.getBarcode(), WIDTH / 2f, 10 + barHeight + 20, 18, false, Paint.Align.CENTER)
                .text(bean.getProductname(), WIDTH / 2f, 10 + barHeight + 56, 24, true, Paint.Align.CENTER)
                .text(bean.getUsercode(), 10, HEIGHT - 20, 20, false, Paint.Align.LEFT)
                .text(bean.getUnitprice(), WIDTH - 10, HEIGHT - 15, 48, true, Paint.Align.RIGHT)
                .getBitmap();
    }

    /** 样式5：品名和编码在左上，价格在右上，条码在下 */
    public static Bitmap generateStyleFiveBitmap(Context context, GetPriceSuccess.DataBean bean, int barWidth, int barHeight,
                                                 BasePrintStyleLayout.ArrowState arrowState) {
        // This is the one style whose barcode starts at x 10 instead of being centred, so a
        // requested barWidth up to 370 stays inside the label width.
        return label(arrowState)
                .text(bean.getProductname(), 10, 30, 22, true, Paint.Align.LEFT)
                .text(bean.getUsercode(), 10, 60, 20, false, Paint.Align.LEFT)
                .text(bean.getUnitprice(), WIDTH - 10, 100, 56, true, Paint.Align.RIGHT)
                .barcode(bean.getBarcode(), 10, 125, barWidth, barHeight)
                .text(bean.getBarcode(), 10, 125 + barHeight + 20, 18, false, Paint.Align.LEFT)
                .getBitmap();
    }
}
