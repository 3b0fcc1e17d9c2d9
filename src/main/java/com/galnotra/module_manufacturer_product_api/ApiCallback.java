/*
 * Receives either a typed result or a failure message from a call to the manufacturer product
 * service.
 */
package com.galnotra.module_manufacturer_product_api;

/**
 * 厂商商品API的结果回调
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
