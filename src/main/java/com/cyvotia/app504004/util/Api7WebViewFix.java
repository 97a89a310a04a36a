/*
 * No-op WebView fix used on platform versions below API 11.
 */
package com.cyvotia.app504004.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {
    @Override
    public void fix(WebView view) {
        //Nothing to fix
    }
}
