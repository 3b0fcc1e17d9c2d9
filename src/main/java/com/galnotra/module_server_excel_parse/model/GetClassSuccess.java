/*
 * Holds a category-list reply: a code string and a list of id and name pairs. Any field missing
 * from the reply stays null, because nothing sets a default.
 */
package com.galnotra.module_server_excel_parse.model;

import java.util.List;

/**
 * 商品类别列表返回
 */
public class GetClassSuccess {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One category, with its ID and name both kept as text.
     */
    public static class DataBean {
        private String categoryid;
        private String categoryname;

        public String getCategoryid() {
            return categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }
    }
}
