/*
 * Opens a PhoneGap web view on a bundled asset page chosen by the launching intent's "section"
 * extra.
 */
package com.cyvotia.app504004.phonegap;

import android.os.Bundle;

import com.cyvotia.app504004.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String url = getIntent().getExtras().getString("section");
		// The section string is hashed, and the hash names the asset folder whose index.html gets
		// loaded.
		url = HashUtils.getMd5Hash(url);
		url = "file:///android_asset/www/" + url + "/index.html";
		super.loadUrl(url);
	}
}
