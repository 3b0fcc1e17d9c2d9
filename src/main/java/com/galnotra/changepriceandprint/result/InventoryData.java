/*
 * One stock-count record from a list response: delivery note id, supplier name, product name and
 * units in stock, all strings and exposed only through getters.
 */
package com.galnotra.changepriceandprint.result;

/**
 * 盘点记录（/inventory/getPurchaseListByNodeCash 列表的一项）
 */
public class InventoryData {
    private String albaranId;
    private String supplierCompanyName;
    private String productname;
    private String unitsinstock;

    public String getAlbaranId() {
        return albaranId;
    }

    public String getSupplierCompanyName() {
        return supplierCompanyName;
    }

    public String getProductname() {
        return productname;
    }

    public String getUnitsinstock() {
        return unitsinstock;
    }
}
