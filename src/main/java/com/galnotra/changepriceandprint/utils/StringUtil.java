/*
 * String check that treats null like empty; a string of spaces is not empty.
 */
package com.galnotra.changepriceandprint.utils;

public class StringUtil {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
