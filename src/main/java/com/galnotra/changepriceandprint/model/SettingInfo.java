/*
 * Holds settings that are written to JSON for a QR code. Callers fill it only through setters, and
 * nothing here reads the values back, so each field matters only for what gets written out under
 * its own name. Most values are kept as strings, even port and the sound flag, so they go out as
 * JSON strings rather than numbers or booleans.
 */
package com.galnotra.changepriceandprint.model;

/**
 * 二维码里的设置，字段名即 JSON 键（Gson 省略 null 字段）
 */
public class SettingInfo {
    private String shopName;
    private String unit;
    private String wifiName;
    private String wifiPwd;
    private String ip;
    private String port;
    private String densenId;
    private String soundEnabled;
    private String taxRule;
    /**
     * A primitive, so it cannot be null and is always written, as false if never set; apiSelection
     * likewise always goes out, as 0 by default.
     */
    private boolean enableQuantityPerUnit;
    private int apiSelection;
    private String primaryColor;
    private String secondaryColor;

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setDensenId(String densenId) {
        this.densenId = densenId;
    }

    public void setSoundEnabled(String soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setTaxRule(String taxRule) {
        this.taxRule = taxRule;
    }

    public void setEnableQuantityPerUnit(boolean enableQuantityPerUnit) {
        this.enableQuantityPerUnit = enableQuantityPerUnit;
    }

    public void setApiSelection(int apiSelection) {
        this.apiSelection = apiSelection;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
