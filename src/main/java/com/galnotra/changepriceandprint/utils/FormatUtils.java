/*
 * Formats stock counts for display.
 */
package com.galnotra.changepriceandprint.utils;

import java.math.BigDecimal;

public class FormatUtils {

    /**
     * 库存显示：去掉多余的小数零（"12.000" -> "12"），不是数字时原样显示
     */
    public static String formatStock(String stock) {
        // Null or empty shows as "0"; spaces are trimmed before parsing, so " 5.50 " becomes
        // "5.5".
        if (stock == null || stock.isEmpty()) {
            return "0";
        }
        try {
            return new BigDecimal(stock.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return stock;
        }
    }
}
