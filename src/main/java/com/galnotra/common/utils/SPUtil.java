package com.galnotra.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件工具
 */
public class SPUtil {

    private static String configFile;

    private SPUtil() {
    }

    /**
     * 指定配置文件名
     */
    public static void init(String file) {
        configFile = file;
    }

    /**
     * 获取配置文件
     */
    public static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(configFile, Context.MODE_PRIVATE);
    }
}
