/*
 * Extends one parsed table row with the name before translation and a computed purchase price, and
 * adds setters for the name, the tax and the two new fields. The first constructor copies the
 * seven inherited values. The copy constructor also copies the two added values, so editing the
 * copy leaves the source object unchanged.
 */
package com.galnotra.module_server_excel_parse.model;

/**
 * 列表显示并提交入库的一行：表格数据加上原名（翻译前）和按比例计算的价格
 */
public class ExcelDataModel extends ExcelDataResponse {
    private String productName2;
    private String pricePurchase;

    /**
     * productName2 and pricePurchase start as null here.
     */
    public ExcelDataModel(ExcelDataResponse data) {
        userCode = data.userCode;
        barCode = data.barCode;
        productName = data.productName;
        quantity = data.quantity;
        unitPrice = data.unitPrice;
        subTotal = data.subTotal;
        tax = data.tax;
    }

    public ExcelDataModel(ExcelDataModel data) {
        // The cast selects the ExcelDataResponse constructor. Without it, the call would pick this
        // same constructor again, which Java rejects as recursive.
        this((ExcelDataResponse) data);
        productName2 = data.productName2;
        pricePurchase = data.pricePurchase;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName2() {
        return productName2;
    }

    public void setProductName2(String productName2) {
        this.productName2 = productName2;
    }

    public String getPricePurchase() {
        return pricePurchase;
    }

    public void setPricePurchase(String pricePurchase) {
        this.pricePurchase = pricePurchase;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }
}
