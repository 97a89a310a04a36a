/*
 * Routes every URL a WebView tries to load to one of four handlers, picked by scheme prefix, and
 * keeps the WebView from loading any of them itself. The prefix match ignores case and surrounding
 * whitespace.
 */
package com.cyvotia.app504004.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient{
    private MediaLinkInterceptorHandler audioHandler;
    private MediaLinkInterceptorHandler videoHandler;
    private MediaLinkInterceptorHandler mapHandler;
    private MediaLinkInterceptorHandler linkHandler;

    public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler,
                                       MediaLinkInterceptorHandler videoHandler,
                                       MediaLinkInterceptorHandler mapHandler,
                                       MediaLinkInterceptorHandler linkHandler) {
        super();

        this.audioHandler  = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.linkHandler = linkHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String testUrl = url.toLowerCase().trim();

        // Let the handlers do their thing
        if (testUrl.startsWith("playaudio://")) {
            audioHandler.handleUrl(url);
        } else if (testUrl.startsWith("playvideo://")) {
            videoHandler.handleUrl(url);
        } else if (testUrl.startsWith("showmap://")) {
            mapHandler.handleUrl(url);
        } else {
            linkHandler.handleUrl(url);
        }

        // Always return true, because we have already handled it
        return true;
    }

    public interface MediaLinkInterceptorHandler {
        public void handleUrl(String url);
    }
}
