/*
 * Holds one row of an order table as parsed by the server, with every value as text. The fields
 * are package-private so that ExcelDataModel, in the same package, can copy and set them directly.
 */
package com.galnotra.module_server_excel_parse.model;

/**
 * 服务器解析出的订单表格的一行
 */
public class ExcelDataResponse {
    String userCode;
    String barCode;
    String productName;
    String quantity;
    String unitPrice;
    /**
     * Read as given; this class never computes it from quantity and unit price.
     */
    String subTotal;
    String tax;

    public String getUserCode() {
        return userCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getSubTotal() {
        return subTotal;
    }
}
