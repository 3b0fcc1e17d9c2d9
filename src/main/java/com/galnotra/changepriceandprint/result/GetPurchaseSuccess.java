/*
 * Response for the purchase order list: a code with a list of order summaries. Unlike the
 * single-order response, DataBean has a constructor taking all seven fields, so a summary can also
 * be built in code, not only parsed. supplierId is stored but has no getter here.
 */
package com.galnotra.changepriceandprint.result;

import java.util.List;

/**
 * 采购订单列表返回（/purchase/all）
 */
public class GetPurchaseSuccess {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String albaranId;
        /** 审核状态：0 未审，1 已审 */
        private int bloqueado;
        private String orderId;
        private String status;
        private String subTotal;
        private String supplierCompanyName;
        private String supplierId;

        public DataBean(String albaranId, int bloqueado, String orderId, String status, String subTotal,
                        String supplierCompanyName, String supplierId) {
            this.albaranId = albaranId;
            this.bloqueado = bloqueado;
            this.orderId = orderId;
            this.status = status;
            this.subTotal = subTotal;
            this.supplierCompanyName = supplierCompanyName;
            this.supplierId = supplierId;
        }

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
    }
}
