/*
 * Process-wide holder for the device type; volatile so a value set on one thread is seen by
 * others.
 */
package com.galnotra.common.base;

/**
 * 模块初始化时指定的设备类型
 */
public class DeviceManager {

    private static volatile DeviceType deviceType;

    private DeviceManager() {
    }

    /**
     * 是否已设置设备类型
     */
    public static boolean isInitialized() {
        return deviceType != null;
    }

    public static void setDeviceType(DeviceType type) {
        deviceType = type;
    }
}
