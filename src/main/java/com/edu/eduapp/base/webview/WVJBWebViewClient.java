/*
 * Hooks page-load events of a WVJBWebView. After every finished load it evaluates
 * WVJBWebView.BRIDGE_JS in the page. It also swallows navigation to the bridge's own scheme, so
 * those requests never replace the current page.
 */
package com.edu.eduapp.base.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 配合 WVJBWebView 的 WebViewClient：页面加载完成时注入桥脚本；
 * 旧式桥脚本发出的 wvjbscheme:// 地址由这里拦下，不作为页面加载。
 */
public class WVJBWebViewClient extends WebViewClient {
    /**
     * Matched with startsWith, so any URL that begins with these letters is swallowed, not only
     * ones followed by a colon.
     */
    private static final String SCHEME = "wvjbscheme";
    protected final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load, so a page that navigates again gets the script injected
        // again; the null callback discards the script's return value.
        webView.evaluateJavascript(WVJBWebView.BRIDGE_JS, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SCHEME)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
