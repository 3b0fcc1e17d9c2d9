/*
 * Response holding every line of one purchase order, each with received and ordered quantity,
 * price, product id, name, barcode and owning order id. Only quantity can be changed after
 * parsing, through its setter.
 */
package com.galnotra.changepriceandprint.result;

import java.util.List;

/**
 * 一个订单全部明细的返回（/purchaseDetails/byOrderId）
 */
public class GetVerifySuccess {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Received amount, read next to quantity, the ordered amount; both are strings, as in the
         * single-line details response.
         */
        private String entrada;
        private String quantity;
        private String unitprice;
        private String productid;
        private String productname;
        private String barcode;
        private String orderid;

        public String getEntrada() {
            return entrada;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getUnitprice() {
            return unitprice;
        }

        public String getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
