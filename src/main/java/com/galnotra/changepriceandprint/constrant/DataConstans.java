package com.galnotra.changepriceandprint.constrant;

/**
 * 本地服务器地址，界面从 savedata 的 Ip、port 填入
 */
public class DataConstans {
    public static String ip = "";
    public static String port = "";

    /**
     * 服务器地址，不带结尾的斜杠
     */
    public static String getServerAddress() {
        return "http://" + ip + ":" + port;
    }
}
