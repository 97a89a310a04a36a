/*
 * WebView fix for API 11 and later that switches the view to software layer rendering.
 */
package com.cyvotia.app504004.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Api11WebViewFix implements IWebViewFix {
    @Override
    public void fix(WebView view) {
        // Passing null as the paint keeps the layer's default paint.
        view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }
}
