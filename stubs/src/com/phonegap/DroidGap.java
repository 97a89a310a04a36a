// Stand-in for PhoneGap's DroidGap: an Activity showing one WebView, with JavaScript on, into
// which loadUrl loads a page.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DroidGap extends Activity {

	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		appView.setWebViewClient(new WebViewClient());
		setContentView(appView);
	}

	/**
	 * Unlike PhoneGap, the page gets no bridge to native plugins.
	 */
	public void loadUrl(String url) {
		appView.loadUrl(url);
	}
}
