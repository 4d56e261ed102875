package com.ba.floatwinweb;

import android.webkit.WebView;

import com.ba.floatWin.XToast;

/** One floating window: its XToast, the WebView it holds and its tag. */
public class FloatWin {
    XToast xToast;
    WebView webView;
    /**
     * Empty until setTag; the constructor leaves the XToast's own tag as it is.
     */
    String tag = "";

    public FloatWin(XToast xToast, WebView webView) {
        this.xToast = xToast;
        this.webView = webView;
    }

    public XToast getxToast() {
        return xToast;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
        // the window saves where it is dragged to under this tag
        xToast.setTag(tag);
    }
}
