/*
 * Strategy for applying a version-specific adjustment to a WebView.
 */
package com.cyvotia.app504004.util;

import android.webkit.WebView;

public interface IWebViewFix {
    void fix(WebView webView);
}
