/*
 * Picks the device type at process start, S60 when DeviceManager recognises that device and K60
 * otherwise, then hands it to ModuleInitializer together with the savedata preferences name.
 */
package com.galnotra.changepriceandprint;

import android.app.Application;

import com.galnotra.common.DeviceManager;
import com.galnotra.common.ModuleInitializer;
import com.galnotra.common.base.DeviceType;

/**
 * 应用入口：启动时初始化common模块
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceType deviceType = DeviceManager.isS60Device(this) ? DeviceType.S60 : DeviceType.K60;
        ModuleInitializer.init(this, "savedata", deviceType);
    }
}
