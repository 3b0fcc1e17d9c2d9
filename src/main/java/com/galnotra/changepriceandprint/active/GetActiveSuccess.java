/*
 * Holds the code and message of the activation reply, both private and exposed only through
 * getters.
 */
package com.galnotra.changepriceandprint.active;

/**
 * 激活接口返回
 */
public class GetActiveSuccess {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
