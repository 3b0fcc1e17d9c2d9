/*
 * Percent-encodes strings for use in URLs.
 */
package com.galnotra.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 工具
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * UTF-8 URL 编码，null 返回空字符串
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding, so a space becomes "+" and "a&b" becomes "a%26b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
