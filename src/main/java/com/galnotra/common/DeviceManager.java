/*
 * Keeps the chosen device model, K60 or S60, in the savedata shared preferences, together with a
 * flag telling whether first-time setup is done. The model getter falls back to K60 when nothing
 * is stored, and both model checks compare against its result. Within this class, only
 * showDeviceSelectionDialog clears the first-time flag: it saves the picked model and marks setup
 * done when the confirm button is pressed. A caller can check isFirstTimeUser and show the dialog
 * when it returns true.
 */
package com.galnotra.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 设备型号管理类
 */
public class DeviceManager {
    /**
     * Same file name InventoryRepository reads the server address from, so these keys share one
     * file with Ip and port.
     */
    private static final String PREFS_NAME = "savedata";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_FIRST_TIME_USER = "first_time_user";

    /**
     * 保存设备型号
     */
    public static void saveDeviceModel(Context context,  String deviceModel) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DEVICE_MODEL, deviceModel);
        // apply writes to disk asynchronously, while getDeviceModel sees the new value at once.
        // Saving here alone does not clear the first-time flag.
        editor.apply();
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no stored model K60 is returned, so on a fresh install isK60Device is true and
        // isS60Device is false.
        return prefs.getString(KEY_DEVICE_MODEL, "K60");
    }

    /**
     * 判断是否为S60设备
     */
    public static boolean isS60Device(Context context) {
        return "S60".equals(getDeviceModel(context));
    }

    /**
     * 判断是否为K60设备
     */
    public static boolean isK60Device(Context context) {
        return "K60".equals(getDeviceModel(context));
    }

    /**
     * 判断是否首次使用（未设置过设备型号）
     */
    public static boolean isFirstTimeUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Stays true until the dialog's confirm button writes false.
        return prefs.getBoolean(KEY_FIRST_TIME_USER, true);
    }

    /**
     * 显示设备型号选择对话框
     */
    public static void showDeviceSelectionDialog(Context context) {
        final String[] deviceModels = {"K60", "S60"};
        // A one-element array lets the anonymous listener change the chosen index while the local
        // reference stays effectively final; index 0 preselects K60.
        final int[] selectedModelIndex = {0};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled, so a back press or an outside tap does not close it; it
        // closes through the confirm button, which always saves a model.
        builder.setTitle("选择设备型号")
               .setCancelable(false)
               .setSingleChoiceItems(deviceModels, selectedModelIndex[0], new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       selectedModelIndex[0] = which;
                   }
               })
               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // If the user confirms without touching the list, the index is still 0 and
                       // K60 is saved.
                       String selectedModel = deviceModels[selectedModelIndex[0]];
                       saveDeviceModel(context, selectedModel);

                       // 标记已完成首次设置
                       SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                       SharedPreferences.Editor editor = prefs.edit();
                       editor.putBoolean(KEY_FIRST_TIME_USER, false);
                       editor.apply();

                       dialog.dismiss();
                   }
               })
               .show();
    }
   
}
