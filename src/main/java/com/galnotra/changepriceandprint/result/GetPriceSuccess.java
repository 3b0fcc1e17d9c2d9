/*
 * Response body of a product lookup: a code and message with one product in data. DataBean is also
 * built in code for label printing, which is why every field except the stock count has a setter.
 */
package com.galnotra.changepriceandprint.result;

/**
 * 商品查询返回（盘点查询商品，打印标签也用其 DataBean）
 */
public class GetPriceSuccess {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String usercode;
        private String barcode;
        private String productname;
        /**
         * Price and stock stay strings, so callers parse them; when DataBeanConverter builds the
         * bean, this field gets a purchase line's pricepurchase.
         */
        private String unitprice;
        private String unitsinstock;

        public String getUsercode() {
            return usercode;
        }

        public void setUsercode(String usercode) {
            this.usercode = usercode;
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

        public String getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(String unitprice) {
            this.unitprice = unitprice;
        }

        public String getUnitsinstock() {
            return unitsinstock;
        }
    }
}
