/*
 * Picks one WebView fix for the running platform version when the class loads and applies it to
 * any WebView passed in.
 */
package com.cyvotia.app504004.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {
    static IWebViewFix fixer;
    static {
        // Picked once at class load. API 11 (HONEYCOMB) and above gets the software-layer fix,
        // older versions the no-op.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            fixer = new Api11WebViewFix();
        }
        else {
            fixer = new Api7WebViewFix();
        }
    }

    public static void fix(WebView webView) {
        fixer.fix(webView);
    }
}
