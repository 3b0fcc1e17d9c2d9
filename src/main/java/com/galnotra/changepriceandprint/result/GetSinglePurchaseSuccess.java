/*
 * Response for fetching one purchase order by its number: a code with a single order summary whose
 * fields match the list response's DataBean. This DataBean has no constructor and no setters, and
 * unlike the list version it exposes supplierId.
 */
package com.galnotra.changepriceandprint.result;

/**
 * 按单号查询一个采购订单的返回（/purchase/{单号}）
 */
public class GetSinglePurchaseSuccess {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String albaranId;
        /**
         * Same review flag as in the list response: 0 unreviewed, 1 reviewed.
         */
        private int bloqueado;
        private String orderId;
        private String status;
        private String subTotal;
        private String supplierCompanyName;
        private String supplierId;

        public String getAlbaranId() {
            return albaranId;
        }

        public int getBloqueado() {
            return bloqueado;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getStatus() {
            return status;
        }

        public String getSubTotal() {
            return subTotal;
        }

        public String getSupplierCompanyName() {
            return supplierCompanyName;
        }

        public String getSupplierId() {
            return supplierId;
        }
    }
}
