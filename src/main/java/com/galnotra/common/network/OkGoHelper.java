/*
 * Eagerly created singleton that initializes the OkGo HTTP client with the application.
 */
package com.galnotra.common.network;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

/**
 * 网络请求初始化
 */
public class OkGoHelper {

    private static final OkGoHelper INSTANCE = new OkGoHelper();

    private OkGoHelper() {
    }

    public static OkGoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 用应用上下文初始化 OkGo
     */
    public void init(Context context) {
        // Any context, such as an Activity, may be passed; its application context is cast to
        // Application.
        OkGo.getInstance().init((Application) context.getApplicationContext());
    }
}
