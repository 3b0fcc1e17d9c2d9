/*
 * Turns a purchase order line into the product object used for label printing.
 */
package com.galnotra.changepriceandprint.utils;

import com.galnotra.changepriceandprint.result.GetPriceSuccess;
import com.galnotra.changepriceandprint.result.GetPurchaseDetailsSuccess;

/**
 * 把订单明细转成打印标签用的商品数据
 */
public class DataBeanConverter {

    /**
     * 标签价格取 pricepurchase：打印前界面把零售价写进了这个字段
     */
    public static GetPriceSuccess.DataBean convertDataBean(GetPurchaseDetailsSuccess.DataBean bean) {
        GetPriceSuccess.DataBean product = new GetPriceSuccess.DataBean();
        product.setUsercode(bean.getUsercode());
        product.setBarcode(bean.getBarcode());
        product.setProductname(bean.getProductname());
        // Only four fields are copied, leaving stock null, and the price comes from pricepurchase
        // rather than the line's unitprice.
        product.setUnitprice(bean.getPricepurchase());
        return product;
    }
}
