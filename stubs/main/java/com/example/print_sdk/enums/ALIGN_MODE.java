/*
 * Plain stand-in for the S60 "old" print SDK enum com.example.print_sdk.enums.ALIGN_MODE (the real
 * SDK is on the device only).
 */
package com.example.print_sdk.enums;

/**
 * 对齐方式
 */
public enum ALIGN_MODE {
    ALIGN_CENTER
}
