/*
 * Builds an order photo export URL in two steps. First the token fetcher loads the page and reads
 * its CSRF token. Then the _id and _token query values of the same page URL are joined to the
 * fixed S7STAR_ONLINE domain and export path. The CSRF token and both order values are each passed
 * through UrlUtils.encode. Fetch errors reach the caller through onFailure with a fixed prefix
 * added.
 */
package com.galnotra.module_server_excel_parse.parser;

import android.content.Context;
import android.net.Uri;

import com.galnotra.common.utils.UrlUtils;
import com.galnotra.module_server_excel_parse.CompanyDomain;
import com.galnotra.module_server_excel_parse.callback.DataFetchCallback;
import com.galnotra.module_server_excel_parse.fetcher.S7StarOnlineTokenFetcher;

/**
 * S7Star Online 数据源解析器
 */
public class S7StarOnlineDataSourceParser implements DataSourceParser {
    /**
     * One token fetcher serves every parse call, so overlapping calls share its single WebView and
     * callback fields.
     */
    private final S7StarOnlineTokenFetcher tokenFetcher;

    public S7StarOnlineDataSourceParser(Context context) {
        this.tokenFetcher = new S7StarOnlineTokenFetcher(context);
    }

    @Override
    public void parse(String url, DataParseCallback callback) {
        // 第一步：获取CSRF Token
        tokenFetcher.fetchToken(url, new DataFetchCallback() {
            @Override
            public void onSuccess(String csrfToken) {
                // 第二步：组装导出链接
                Uri uri = Uri.parse(url);
                // Both values come from the page URL that was parsed, not from the loaded page.
                // getQueryParameter returns null when a parameter is absent.
                String orderId = uri.getQueryParameter("_id");
                String orderToken = uri.getQueryParameter("_token");

                // Example: with ?_id=42&_token=t1 and the CSRF token abc, the query becomes
                // ?_token=abc&_order_token=t1&_order_id=42 after the domain and
                // /customers/order/export/photo. Here the CSRF token goes in _token, and the
                // page's own _token goes in _order_token.
                String exportLink = CompanyDomain.S7STAR_ONLINE.getDomain() +
                        "/customers/order/export/photo" +
                        "?_token=" + UrlUtils.encode(csrfToken) +
                        "&_order_token=" + UrlUtils.encode(orderToken) +
                        "&_order_id=" + UrlUtils.encode(orderId);

                callback.onSuccess(exportLink);
            }

            @Override
            public void onError(String errorMsg) {
                // Token fetch errors, including a missing meta tag and a failed page load, are
                // prefixed and passed on as they are.
                callback.onFailure("Densen.es解析失败: " + errorMsg);
            }
        });
    }
}
