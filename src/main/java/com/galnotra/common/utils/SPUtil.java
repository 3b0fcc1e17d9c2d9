/*
 * Static-only helper for the configuration file; it cannot be instantiated.
 */
package com.galnotra.common.utils;

/**
 * 配置文件工具
 */
public class SPUtil {

    private SPUtil() {
    }

    /**
     * 指定配置文件名
     */
    public static void init(String file) {
    }
}
