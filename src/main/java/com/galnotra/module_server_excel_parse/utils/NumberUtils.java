/*
 * Parses number text from the table leniently into BigDecimal, prints numbers without trailing
 * zeros, and rounds prices up to a chosen final digit. formatPrice uses parseToBigDecimal, so an
 * unreadable price is treated as 0. With OPTION_NINE that 0 still becomes 0.09.
 */
package com.galnotra.module_server_excel_parse.utils;

import com.galnotra.module_server_excel_parse.view.SalesInputBottomSheet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 表格数字的解析、显示和价格尾数处理
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 空值或无法解析的文字为 0；小数逗号按小数点处理（如 "1,5"）
     */
    public static BigDecimal parseToBigDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            // Every comma becomes a dot. Text that has both, such as "1,234.5", fails to parse and
            // gives 0.
            return new BigDecimal(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * 去掉多余的零，如 12.50 显示为 12.5
     */
    public static String bigDecimalToString(BigDecimal value) {
        // toPlainString avoids exponent form. 100 stripped of its zeros is 1E+2, which still
        // prints as "100", and 0.00 prints as "0".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * 价格先进位到分，再把分位向上进到所选尾数：
     * 9 → 2.43 变 2.49；0或5 → 2.43 变 2.45；0 → 2.43 变 2.50。已是该尾数的价格不变
     */
    public static String formatPrice(String price, SalesInputBottomSheet.NumEndingRound endingRound) {
        // Converts the price to whole cents, rounding toward positive infinity. For example, 2.431
        // becomes 243.1 and then 244, while -2.431 becomes -243.
        long cents = parseToBigDecimal(price).movePointRight(2).setScale(0, RoundingMode.CEILING).longValue();
        // Only OPTION_ZERO_OR_FIVE uses a step of 5. Every other option, null included, uses a
        // step of 10, and only OPTION_NINE changes the final digit from 0 to 9.
        int step = endingRound == SalesInputBottomSheet.NumEndingRound.OPTION_ZERO_OR_FIVE ? 5 : 10;
        int ending = endingRound == SalesInputBottomSheet.NumEndingRound.OPTION_NINE ? 9 : 0;
        // floorMod keeps rest between 0 and step - 1 even when cents is below ending. For
        // OPTION_NINE and 2.43: floorMod(243 - 9, 10) is 4, so 6 is added, giving 249.
        long rest = Math.floorMod(cents - ending, step);
        if (rest != 0) {
            cents += step - rest;
        }
        // Restores two decimal places, so 250 cents becomes "2.50".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
