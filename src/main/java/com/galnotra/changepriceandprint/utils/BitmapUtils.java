/*
 * Resizes a bitmap to an exact target size.
 */
package com.galnotra.changepriceandprint.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 位图工具
 */
public class BitmapUtils {

    /**
     * 把位图缩放到 newWidth x newHeight
     */
    public static Bitmap compressPic(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // Separate x and y factors ignore aspect ratio, e.g. 600x400 to 300x100 scales by 0.5 and
        // 0.25; the float cast prevents integer division.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
