/*
 * The two device models the code tells apart.
 */
package com.galnotra.common.base;

/**
 * 设备类型
 */
public enum DeviceType {
    K60,
    S60
}
