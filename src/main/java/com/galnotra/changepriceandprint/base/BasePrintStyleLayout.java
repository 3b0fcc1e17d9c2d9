/*
 * Wraps one white ARGB bitmap and its canvas. text and barcode draw onto it and return the same
 * layout so calls can chain, and getBitmap hands out the finished image. All draws share one
 * Paint.
 */
package com.galnotra.changepriceandprint.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.galnotra.changepriceandprint.utils.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 标签画布：白底位图，按各打印样式的位置画文字和条码
 */
public class BasePrintStyleLayout {

    /** 标签上的箭头 */
    public enum ArrowState {
        NO_ARROW
    }

    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param arrowState NO_ARROW：不画箭头
     */
    public BasePrintStyleLayout(int width, int height, ArrowState arrowState) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // The white fill gives the label its background, because a newly created ARGB bitmap
        // starts fully transparent.
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.BLACK);
    }

    /**
     * 画一行文字，x 按 align 对齐，y 为基线
     */
    public BasePrintStyleLayout text(String text, float x, float y, float size, boolean bold, Paint.Align align) {
        // Size, typeface and alignment are set on every call, so settings from earlier draws never
        // carry over into this one.
        paint.setTextSize(size);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign(align);
        canvas.drawText(text == null ? "" : text, x, y, paint);
        return this;
    }

    /**
     * 用 ZXing 生成 CODE_128 条码，左上角放在 (x, y)
     */
    public BasePrintStyleLayout barcode(String code, int x, int y, int width, int height) {
        // A null or empty code leaves the area blank instead of reaching the encoder.
        if (code == null || code.isEmpty()) {
            return this;
        }
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width, height);
            // 一维条码每行相同，按列画竖条
            for (int i = 0; i < matrix.getWidth(); i++) {
                if (matrix.get(i, 0)) {
                    // Each dark column becomes a bar 1 pixel wide and as tall as the matrix, so
                    // the drawn size follows the matrix rather than the requested width and
                    // height.
                    canvas.drawRect(x + i, y, x + i + 1, y + matrix.getHeight(), paint);
                }
            }
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding errors are only logged; the label is still returned, without a barcode.
            LogUtil.i("条码生成失败 " + code + ": " + e.getMessage());
        }
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
