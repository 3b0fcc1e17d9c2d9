/*
 * Response for one purchase order line, returned both when the line is looked up and after it is
 * updated. The line carries the ordered quantity next to the received quantity, plus several price
 * fields, all as strings. Barcode, name and purchase price have setters, so a parsed line can be
 * edited in place before DataBeanConverter reads usercode, barcode, name and pricepurchase from it
 * to build a label product.
 */
package com.galnotra.changepriceandprint.result;

/**
 * 采购订单明细（一行商品）的查询与更新返回
 */
public class GetPurchaseDetailsSuccess {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String productid;
        private String id;
        private String usercode;
        private String barcode;
        private String productname;
        /** 单据数量 */
        private String quantity;
        /** 收货数量 */
        private String entrada;
        /**
         * Also the value DataBeanConverter copies as the label price, so whatever setPricepurchase
         * stores before printing is what the label shows.
         */
        private String pricepurchase;
        private String unitprice;
        private String pdunitprice;
        private String unitprice4;

        public String getProductid() {
            return productid;
        }

        public String getId() {
            return id;
        }

        public String getUsercode() {
            return usercode;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getEntrada() {
            return entrada;
        }

        public String getPricepurchase() {
            return pricepurchase;
        }

        public void setPricepurchase(String pricepurchase) {
            this.pricepurchase = pricepurchase;
        }

        public String getUnitprice() {
            return unitprice;
        }

        public String getPdunitprice() {
            return pdunitprice;
        }

        public String getUnitprice4() {
            return unitprice4;
        }
    }
}
