package com.ba.floatwinweb.webview;

import android.webkit.WebChromeClient;

/** The window's chrome client: with multiple windows off, a page's window.open stays in the window too. */
public class MyWebChromeClient extends WebChromeClient {
}
