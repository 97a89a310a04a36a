/*
 * Attached to ad WebViews to turn page loading into a single callback result. The first page
 * finish reports success and the first load error reports failure, whichever comes first. Any link
 * the page follows is opened outside the WebView through an ACTION_VIEW intent.
 */
package com.cyvotia.app504004.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app504004.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {
    private final IAdUpdateCallback callback;
    private final Context activityContext;
    /**
     * Set by whichever of onPageFinished or onReceivedError runs first, so later finishes,
     * redirects or errors on this client report nothing.
     */
    boolean isBasicDataLoaded = false;

    public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
        this.callback = callback;
        this.activityContext = activityContext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves the system to pick any browsable handler for
        // the URI.
        intentToPass.setComponent(null);
        intentToPass.setSelector(null);
        // startActivity throws ActivityNotFoundException when no activity can handle the URI.
        activityContext.startActivity(intentToPass);
        // Returning true stops the WebView from loading the link itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateSucceeded();
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateFailed(errorCode, description);
        }
    }
}
