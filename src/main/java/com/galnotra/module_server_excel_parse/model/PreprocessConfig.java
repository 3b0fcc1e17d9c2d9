/*
 * Mutable holder for the choices one preprocessing run is set up with: the selected supplier and
 * category, the product type, the sales-price settings, three feature flags and a completion flag.
 * Setters store values exactly as given and check nothing, so any consistency between the fields,
 * such as between the two sync flags, is left to the code that reads them. Fields not set stay
 * null or false, except selectProType, which starts at 1.
 */
package com.galnotra.module_server_excel_parse.model;

import com.galnotra.module_server_excel_parse.view.SalesInputBottomSheet;

public class PreprocessConfig {

    /**
     * This field is null until a supplier is set; nothing here supplies a default.
     */
    private GetSupplierSuccess.DataBean selectedSupplier; // 选中的供应商
    private GetClassSuccess.DataBean selectedClass; // 选中的分类
    /**
     * This value starts at 1, and the setter accepts any int.
     */
    private int selectProType = 1; // 默认为1

    // 销售价格配置
    private String salesRatio; // 销售价格增加比例
    /**
     * Kept as raw text. It is not parsed or range-checked here, so code that reads it has to
     * handle null and malformed values.
     */
    private String taxRateOverride; // 税价覆盖
    /**
     * The type is nested in the bottom sheet class, which ties this model to that view class.
     */
    private SalesInputBottomSheet.NumEndingRound numEndingRound; // 尾数进位

    // 功能开关
    private boolean syncAllProductInfoFlag = false; // 同步全部商品信息
    /**
     * This flag is independent of syncAllProductInfoFlag, and nothing here stops both from being
     * true at the same time.
     */
    private boolean syncSalesPriceOnlyFlag = false; // 仅同步销售价格
    private boolean autoTranslateFlag = false; // 自动图片翻译

    // 预处理完成标志
    private boolean isPreprocessed = false; // 预处理是否已完成

    // Getters and Setters
    public GetSupplierSuccess.DataBean getSelectedSupplier() {
        return selectedSupplier;
    }

    public void setSelectedSupplier(GetSupplierSuccess.DataBean selectedSupplier) {
        this.selectedSupplier = selectedSupplier;
    }

    public GetClassSuccess.DataBean getSelectedClass() {
        return selectedClass;
    }

    public void setSelectedClass(GetClassSuccess.DataBean selectedClass) {
        this.selectedClass = selectedClass;
    }

    public int getSelectProType() {
        return selectProType;
    }

    public void setSelectProType(int selectProType) {
        this.selectProType = selectProType;
    }

    public String getSalesRatio() {
        return salesRatio;
    }

    public void setSalesRatio(String salesRatio) {
        this.salesRatio = salesRatio;
    }

    public String getTaxRateOverride() {
        return taxRateOverride;
    }

    public void setTaxRateOverride(String taxRateOverride) {
        this.taxRateOverride = taxRateOverride;
    }

    public SalesInputBottomSheet.NumEndingRound getNumEndingRound() {
        return numEndingRound;
    }

    /**
     * Returns the same field as getNumEndingRound, so both getters always agree.
     */
    public SalesInputBottomSheet.NumEndingRound getEndingRound() {
        return numEndingRound;
    }

    public void setNumEndingRound(SalesInputBottomSheet.NumEndingRound numEndingRound) {
        this.numEndingRound = numEndingRound;
    }

    public boolean isSyncAllProductInfoFlag() {
        return syncAllProductInfoFlag;
    }

    public void setSyncAllProductInfoFlag(boolean syncAllProductInfoFlag) {
        this.syncAllProductInfoFlag = syncAllProductInfoFlag;
    }

    public boolean isSyncSalesPriceOnlyFlag() {
        return syncSalesPriceOnlyFlag;
    }

    public void setSyncSalesPriceOnlyFlag(boolean syncSalesPriceOnlyFlag) {
        this.syncSalesPriceOnlyFlag = syncSalesPriceOnlyFlag;
    }

    public boolean isAutoTranslateFlag() {
        return autoTranslateFlag;
    }

    public void setAutoTranslateFlag(boolean autoTranslateFlag) {
        this.autoTranslateFlag = autoTranslateFlag;
    }

    public boolean isPreprocessed() {
        return isPreprocessed;
    }

    /**
     * Only stores the flag; it does no preprocessing and checks no other fields.
     */
    public void setPreprocessed(boolean preprocessed) {
        isPreprocessed = preprocessed;
    }
}
