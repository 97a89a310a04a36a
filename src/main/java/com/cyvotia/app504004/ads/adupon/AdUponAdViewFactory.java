/*
 * Shows ads from a configured ad server inside a WebView with JavaScript enabled. createAdView
 * builds the view. triggerAdUpdate asks AdUponUrlBuilder for a fresh URL, attaches a
 * CustomAdViewClient so the callback hears the page result, and then loads the URL. The display
 * type from the app config picks how the URL is loaded, and the builder reads that same setting to
 * pick the path segment, so the two must agree.
 */
package com.cyvotia.app504004.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.ads.IAdViewFactory;
import com.cyvotia.app504004.ads.custom.CustomAdViewClient;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.WebViewFixer;
import com.cyvotia.app504004.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {
    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
    /**
     * Holds the URL from the latest triggerAdUpdate call; each call overwrites it.
     */
    String url = null;

    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
        if (parentActivity == null){
            throw new InvalidParameterException();
        }
        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);
        adView.getSettings().setJavaScriptEnabled(true);
        return adView;
    }

    @Override
    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        if (adView == null){
            // Returns without invoking the callback, so the caller gets no result for a null view.
            return;
        }

        // The URL is rebuilt on every update, so the random and location segments change between
        // loads.
        url = builder.buildUrl(adView.getContext());

        if (url == null){
            // As above, a null URL ends the update without any callback.
            return;
        }

        if(LogSystem.getLogger().isDebugEnabled()) {
            LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
        }
        //success or failure is reported once the page completes,
        //so we add a WebViewClient if the callback is not null
        if(callback != null) {
            // The client reports only the first page finish or error, so a new client is attached
            // for each update.
            WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(client);
        }
        String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();


        //file based display type: load the url directly
        if (!StringUtils.isEmpty(adUponDisplayType) && !adUponDisplayType.equalsIgnoreCase("JS")){
            adView.loadUrl(url);
        }
        //JS display type: embed the url as a script in a minimal html page
        else{
           // The ad URL becomes the src of a script tag in a margin-free, centred page, so the
           // script's output is what is shown.
           adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>", "text/html", "utf-8",null);

        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
