/*
 * Keeps two settings in one private preferences file: the ID the user enters and the token
 * obtained for that ID. Saving a different ID removes the token in the same edit. getToken then
 * returns an empty string until saveToken is called again.
 */
package com.galnotra.module_manufacturer_product_api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 厂商商品API的配置：设置页填写的 densenID 和接口返回的 token
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "manufacturer_product_api";
    private static final String KEY_DENSEN_ID = "densenID";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getDensenID(Context context) {
        // Returns an empty string, not null, when nothing has been saved yet.
        return prefs(context).getString(KEY_DENSEN_ID, "");
    }

    /**
     * densenID 改变时丢弃旧的 token，下次调用为新的 densenID 重新获取
     */
    public static void saveDensenID(Context context, String densenID) {
        SharedPreferences.Editor editor = prefs(context).edit().putString(KEY_DENSEN_ID, densenID);
        // This still reads the old value, because the edit has not been applied yet. A null
        // densenID throws here.
        if (!densenID.equals(getDensenID(context))) {
            editor.remove(KEY_TOKEN);
        }
        // apply writes to disk in the background, but it updates the in-memory values at once, so
        // a getToken that follows already sees the token removed.
        editor.apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }
}
