/*
 * Reads the content of a page's csrf-token meta tag by loading the page in an off-screen WebView
 * and running a script once loading finishes. The token, with its JSON quotes removed, goes to
 * onSuccess. If the tag is missing, onError is called instead. In both cases the WebView is
 * destroyed afterwards. A load failure of the main page releases the WebView first and then
 * reports the error.
 */
package com.galnotra.module_server_excel_parse.fetcher;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.module_server_excel_parse.callback.DataFetchCallback;

/**
 * 获取CSRF Token的WebView访问器
 */
public class S7StarOnlineTokenFetcher {

    private final Context context;
    private DataFetchCallback callback;
    private WebView webView;

    public S7StarOnlineTokenFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void fetchToken(String url, DataFetchCallback callback) {
        // The callback and WebView are kept in fields, so one instance handles one fetch at a
        // time; a new call replaces both.
        this.callback = callback;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(true); // 不加载图片

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The token is read only after the page has finished loading, when the head
                // element with the meta tag is in place.
                extractCsrfToken();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed script or icon leaves the page loading; only a failed main page ends it.
                if (!request.isForMainFrame()) {
                    return;
                }
                cleanup();
                callback.onError("S7Star页面加载失败: " + error.getDescription());
            }
        });

        webView.loadUrl(url);
    }

    private void extractCsrfToken() {
        String jsCode =
                "(function() {" +
                        "   var meta = document.querySelector('meta[name=\"csrf-token\"]');" +
                        "   return meta ? meta.content : null;" +
                        "})();";

        // evaluateJavascript hands back the script's value as JSON, so a missing tag comes back as
        // the text null. A token such as abc comes back as "abc" with its quotes.
        webView.evaluateJavascript(jsCode, result -> {
            if (result != null && !result.equals("null")) {
                // Only the leading and trailing quote are removed; any escape sequences inside the
                // token stay as they are.
                String token = result.replaceAll("^\"|\"$", ""); // 移除引号
                callback.onSuccess(token);
            } else {
                callback.onError("未在S7Star页面找到CSRF Token");
            }
            // The WebView is destroyed only after the callback has run.
            cleanup();
        });
    }

    private void cleanup() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
