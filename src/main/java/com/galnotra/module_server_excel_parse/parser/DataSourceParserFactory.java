/*
 * Picks a link converter from the site value that CompanyDomain.fromUrl returns. Each call creates
 * a new parser that shares the stored Context.
 */
package com.galnotra.module_server_excel_parse.parser;

import android.content.Context;

import com.galnotra.module_server_excel_parse.CompanyDomain;

/**
 * 按网站创建解析器；其他链接原样交给服务器下载
 */
public class DataSourceParserFactory {
    private final Context context;

    public DataSourceParserFactory(Context context) {
        this.context = context;
    }

    public DataSourceParser createParser(CompanyDomain domain) {
        switch (domain) {
            case CASACADO_COM:
                return new CasacadoComDataSourceParser(context);
            case S7STAR_ONLINE:
                return new S7StarOnlineDataSourceParser(context);
            default:
                return (url, callback) -> callback.onSuccess(url);
        }
    }
}
