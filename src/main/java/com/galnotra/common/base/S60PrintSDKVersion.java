/*
 * Which S60 print SDK was chosen; isNewSdk is true only for NEW.
 */
package com.galnotra.common.base;

/**
 * S60 设备上检测到的打印SDK版本
 */
public enum S60PrintSDKVersion {
    NEW,
    OLD;

    public boolean isNewSdk() {
        return this == NEW;
    }
}
