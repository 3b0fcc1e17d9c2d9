/*
 * Finds the export path behind a page's "简单 CSV" link by loading the page in an off-screen
 * WebView. On each page start it injects a script that finds the link, takes the path from its
 * onclick handler, and reports it through a JavaScript bridge named Android. Each result passes
 * through JsInterface.onLinkExtracted, which runs on the main thread. isLinkFound lets only the
 * first outcome reach the callback and then releases the WebView; that outcome is either a link or
 * the null sent by the 60-second timeout. A load failure of the main page releases the WebView and
 * reports an error directly.
 */
package com.galnotra.module_server_excel_parse.fetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.module_server_excel_parse.callback.DataFetchCallback;

/**
 * 抓取页面中"简单 CSV"下载链接的解析器。
 */
public class CasacadoComLinkFetcher {

    /**
     * Static and public, so it applies to every instance. It gates console logging and also the
     * WebView setting for remote content debugging.
     */
    public static boolean DEBUG_MODE = false;

    /**
     * Holds the application context, so a fetcher passed an Activity does not keep that Activity
     * alive.
     */
    private final Context context;
    /**
     * Replaced by each fetchLink call, so a second fetch started before the first ends redirects
     * every later result to the new callback.
     */
    private DataFetchCallback callback;
    private WebView webView;
    /**
     * Written only on the main thread inside onLinkExtracted, so a bridge call and the timeout
     * cannot both get past the check.
     */
    private boolean isLinkFound = false; // 防止重复处理
    /** 页面一直没有出现链接时，这么久之后按未找到处理 */
    private static final long LINK_TIMEOUT_MS = 60000;

    public CasacadoComLinkFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 根据提供的 URL 获取目标 CSV 下载链接。
     *
     * @param url        目标页面地址
     * @param callback   成功 / 失败的回调
     */
    public void fetchLink(String url, DataFetchCallback callback) {
        // The state is reset for this fetch before any page event can run.
        this.callback = callback;
        this.isLinkFound = false;

        // Each fetch builds its own WebView, which cleanup destroys once a result or a failure has
        // been handled.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Images are not needed to find the link, so blocking them makes loading lighter.
        webView.getSettings().setBlockNetworkImage(true);
        // This is a static call, so it changes debugging for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(DEBUG_MODE);

        // 注册 JS 接口
        webView.addJavascriptInterface(new JsInterface(), "Android");

        webView.setWebViewClient(new WebViewClient() {
            // The script is injected as soon as loading starts, while the DOM may still be empty.
            // The MutationObserver and the poll then pick up the link when it appears. The hook
            // fires for every page load that starts, so the script can run more than once, and
            // isLinkFound absorbs the repeat reports.
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // 页面开始加载时立即注入 JS
                injectDomObserver();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called for failed subresources too; only a failed main page ends
                // the fetch. The WebView is released before the caller is told.
                if (!request.isForMainFrame()) {
                    return;
                }
                cleanup();
                callback.onError("S7Star页面加载失败: " + error.getDescription());
            }
        });

        // Without this client, messages from the console.log calls in the injected script would
        // not reach onConsoleMessage.
        webView.setWebChromeClient(new WebChromeClient() {
            // 监听控制台消息
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (DEBUG_MODE) {
                    Log.d("WebViewConsole", consoleMessage.sourceId() +
                            ":" + consoleMessage.lineNumber() +
                            " -> " + consoleMessage.message());
                }
                // Returning true marks the message as handled, so the WebView does not also log it
                // on its own.
                return true;
            }
        });

        webView.loadUrl(url);
        // The timeout is posted without a token and is never removed. It goes through the same
        // guarded path as a real link. For example, if the link arrives after 3 s, the callback
        // gets onSuccess, and at 60 s the null call sees isLinkFound true and does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> new JsInterface().onLinkExtracted(null), LINK_TIMEOUT_MS);
    }

    // 注入 JS：监听 DOM 变化并轮询，找到链接后回调 Android.onLinkExtracted
    private void injectDomObserver() {
        Log.d("WebViewJS", "开始注入DOM监听脚本");

        // Checks once, then watches child, subtree and attribute mutations and also polls every
        // 500 ms. The regex takes the first quoted argument of openwindow in the onclick source.
        // For example, openwindow('export.php?id=3') yields export.php?id=3. A link found at the
        // first check is reported at once. An observer hit disconnects the observer but leaves the
        // poll running, so later calls are absorbed by isLinkFound.
        String jsCode =
                "(function() {" +
                        "    console.log('[WebViewJS] 开始执行DOM监听脚本');" +
                        "    function findCsvLink() {" +
                        "    const links = document.querySelectorAll('#document_export_div > div > a');" +
                        "        for (let i = 0; i < links.length; i++) {" +
                        "            const link = links[i];" +
                        "            if (link.textContent.trim() === '简单 CSV' && link.onclick) {" +
                        "                console.log('[WebViewJS] 找到目标链接，onclick:', link.onclick.toString());" +
                        "                const match = link.onclick.toString().match(/openwindow\\(['\"]([^'\"]+)['\"]/);" +
                        "                if (match) {" +
                        "                    console.log('[WebViewJS] 成功提取URL:', match[1]);" +
                        "                    return match[1];" +
                        "                }" +
                        "                console.warn('[WebViewJS] 无法从onclick提取URL');" +
                        "                return null;" +
                        "            }" +
                        "        }" +
                        "        return null;" +
                        "    }" +
                        "    const initialResult = findCsvLink();" +
                        "    if (initialResult) {" +
                        "        console.log('[WebViewJS] 初始检查已找到结果');" +
                        "        Android.onLinkExtracted(initialResult);" +
                        "        return initialResult;" +
                        "    }" +
                        "    const observer = new MutationObserver(function(mutations) {" +
                        "        const result = findCsvLink();" +
                        "        if (result) {" +
                        "            observer.disconnect();" +
                        "            Android.onLinkExtracted(result);" +
                        "        }" +
                        "    });" +
                        "    observer.observe(document, {" +
                        "        childList: true," +
                        "        subtree: true," +
                        "        attributes: true" +
                        "    });" +
                        "    const pollInterval = setInterval(function() {" +
                        "        const result = findCsvLink();" +
                        "        if (result) {" +
                        "            clearInterval(pollInterval);" +
                        "            observer.disconnect();" +
                        "            Android.onLinkExtracted(result);" +
                        "        }" +
                        "    }, 500);" +
                        "})();";

            // The result is the script's return value as JSON, and it is only logged; links reach
            // the callback through Android.onLinkExtracted.
            webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    Log.d("WebViewJS", "JavaScript执行结果: " + result);
                }
            });

    }

    // JS 回调处理
    class JsInterface {
            /**
             * The annotation is what exposes this method to page scripts. Bridge calls come in on
             * a WebView background thread, so the work is posted to the main thread.
             */
            @JavascriptInterface
            public void onLinkExtracted(String link) {
                runOnUiThread(() -> {
                    // The check and the set happen together inside one main-thread runnable. This
                    // stops a late poll hit, a second injection or the timeout from firing the
                    // callback a second time.
                    if (!isLinkFound) { // 防止重复处理
                        isLinkFound = true;
                        // A null link comes only from the timeout, since the script calls the
                        // bridge only with a non-null match.
                        if (link != null) {
                            callback.onSuccess(link);
                        } else {
                            callback.onError("未找到「简单 CSV」的下载链接");
                        }
                        // The WebView is released after the callback returns, so the caller is
                        // told before the page stops.
                        cleanup();
                    }
                });
            }
    }


    private void runOnUiThread(Runnable action) {
        // The action is always posted, even from the main thread, so it runs after the current
        // work finishes and never inline.
        new Handler(Looper.getMainLooper()).post(action);
    }

    private void cleanup() {
        // The null check makes repeat calls harmless once the WebView has been destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
