package com.galnotra.module_server_excel_parse.parser;

import android.content.Context;
import android.net.Uri;

import com.galnotra.module_server_excel_parse.callback.DataFetchCallback;
import com.galnotra.module_server_excel_parse.fetcher.CasacadoComLinkFetcher;

/**
 * Casacado 数据源解析器
 */
public class CasacadoComDataSourceParser implements DataSourceParser {
    /**
     * One fetcher serves every parse call on this parser. Because fetchLink replaces the fetcher's
     * callback and WebView, a second parse started before the first ends takes over the results.
     */
    private final CasacadoComLinkFetcher linkFetcher;

    public CasacadoComDataSourceParser(Context context) {
        this.linkFetcher = new CasacadoComLinkFetcher(context);
    }

    @Override
    public void parse(String url, DataParseCallback callback) {
        linkFetcher.fetchLink(url, new DataFetchCallback() {
            @Override
            public void onSuccess(String path) {
                // 组装为完整的http链接（去掉www前缀）
                String host = Uri.parse(url).getHost();
                if (host != null && host.startsWith("www.")) {
                    host = host.substring(4);
                }
                // The scheme is always http, whatever scheme the page URL used.
                String exportLink = "http://" + host + "/" + path;
                callback.onSuccess(exportLink);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onFailure("Densen.es解析失败: " + errorMsg);
            }
        });
    }
}
