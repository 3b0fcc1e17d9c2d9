/*
 * Holds a supplier-list reply: a code string and a list of suppliers. Any field missing from the
 * reply stays null, because nothing sets a default.
 */
package com.galnotra.module_server_excel_parse.model;

import java.util.List;

/**
 * 供应商列表返回
 */
public class GetSupplierSuccess {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One supplier. SupplierAdapter shows companyname and compares these objects by reference.
     */
    public static class DataBean {
        private String supplierid;
        private String companyname;

        public String getSupplierid() {
            return supplierid;
        }

        public String getCompanyname() {
            return companyname;
        }
    }
}
