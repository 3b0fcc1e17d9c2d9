/*
 * Holds one product as read from the manufacturer backend, with every value kept as a String,
 * prices and quantities included. Any number parsing therefore happens in the code that reads
 * these getters.
 */
package com.galnotra.module_manufacturer_product_api.model;

/**
 * 厂商后台的商品（Gson 按字段名读写，字段名即接口的键）
 */
public class CloudProduct {
    /**
     * No setter or constructor takes values, so these fields are filled only by reflection and are
     * read-only to all other code.
     */
    private String userCode;
    private String barCode;
    private String productName;
    private String pricePurchase;
    private String unitPrice;
    private String tax;
    private String discount;
    private String quantityPerUnit;
    private String quantityPerUnit2nd;

    public String getUserCode() {
        return userCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getPricePurchase() {
        return pricePurchase;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getTax() {
        return tax;
    }

    public String getDiscount() {
        return discount;
    }

    public String getQuantityPerUnit() {
        return quantityPerUnit;
    }

    public String getQuantityPerUnit2nd() {
        return quantityPerUnit2nd;
    }
}
