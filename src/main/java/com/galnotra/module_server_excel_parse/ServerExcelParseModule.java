/*
 * Holds the shop server's IP and port in static fields shared by the whole module. Both stay empty
 * strings until init is called.
 */
package com.galnotra.module_server_excel_parse;

/**
 * 表格导入模块：保存店铺服务器的地址，在打开导入页面之前设置
 */
public class ServerExcelParseModule {

    private static String ip = "";
    private static String port = "";

    private ServerExcelParseModule() {
    }

    /**
     * Each call overwrites the earlier values, and neither value is checked.
     */
    public static void init(String serverIp, String serverPort) {
        ip = serverIp;
        port = serverPort;
    }

    public static String getIp() {
        return ip;
    }

    public static String getPort() {
        return port;
    }
}
