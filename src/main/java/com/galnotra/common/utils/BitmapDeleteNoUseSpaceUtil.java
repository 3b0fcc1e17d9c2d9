/*
 * Crops a bitmap to the smallest rectangle holding all its non-white, non-transparent pixels,
 * found in one pass over a copy of the pixels.
 */
package com.galnotra.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 去掉位图四周的空白
 */
public class BitmapDeleteNoUseSpaceUtil {

    private BitmapDeleteNoUseSpaceUtil() {
    }

    /**
     * 裁掉内容四周的白色（或透明）边框；全白时返回原图
     */
    public static Bitmap deleteNoUseWhiteSpace(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Bounds start inverted, so the first content pixel sets all four; content at x 10..20, y
        // 5..8 gives an 11x4 crop.
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isContent(pixels[y * width + x])) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right still -1 means no content pixel was found.
        if (right < 0) {
            return bitmap;
        }
        if (left == 0 && top == 0 && right == width - 1 && bottom == height - 1) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * 不透明且不是白色的像素算作内容
     */
    private static boolean isContent(int pixel) {
        // RGB is compared with alpha masked off, so only pure white counts as blank; near-white
        // pixels are kept as content.
        return Color.alpha(pixel) != 0 && (pixel & 0x00FFFFFF) != 0x00FFFFFF;
    }
}
