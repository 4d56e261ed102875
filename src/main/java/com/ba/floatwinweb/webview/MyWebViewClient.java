package com.ba.floatwinweb.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the window's pages and their links in the window's WebView. */
public class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // False makes the WebView load the link itself, rather than hand it to another app.
        return false;
    }
}
