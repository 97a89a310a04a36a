/*
 * Shows an ad page bundled in the app's assets. createAdView makes a JavaScript-enabled WebView.
 * triggerAdUpdate attaches a CustomAdViewClient when there is a callback and then loads the asset
 * page, so success or failure is reported once that page finishes or fails.
 */
package com.cyvotia.app504004.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.ads.IAdViewFactory;
import com.cyvotia.app504004.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {
    /**
     * Points to an asset inside the APK, so no network fetch is needed for the page itself.
     */
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
        if(parentActivity == null){
            throw new InvalidParameterException();
        }
        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);
        adView.getSettings().setJavaScriptEnabled(true);
        return adView;
    }

    @Override
    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        if(adView == null){
            // Unlike the AdUpon factory, a null view here is an exception and not a silent return.
            throw new InvalidParameterException();
        }
        // With a null callback, any client already set on the view is kept.
        if (callback != null) {
            WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(client);
        }
        adView.loadUrl(CUSTOM_AD_URL);

    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
