package com.galnotra.common.base;

/**
 * 服务器接口的通用返回结构 {"code": ..., "message": ..., "data": ...}
 * @param <T> data 的类型
 */
public class ApiResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
