/*
 * Tests how MainActivity places its ad banner for each ad type in the served config. For each type
 * they check whether the ad marker holds a view and whether the content flipper's bottom margin
 * grows by 50dp to make room. startWithAdType rewrites config.json on the stub server, tears the
 * app systems down and starts afresh, so each call in one test sees a new config. adWebView reads
 * MainActivity's private adView by reflection, so the test can drive that view's WebViewClient
 * callbacks itself.
 */
package com.cyvotia.app504004.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.ads.custom.CustomAdViewFactory;
import com.cyvotia.app504004.util.DisplayUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class AdsTest extends AppHarness {

	/** Serves a live config with this ad type and starts the app afresh. */
	private MainActivity startWithAdType(String type) throws Exception {
		File config = new File(serverRoot, "www/config/100/config.json");
		String json = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		// replaceFirst swaps only the first "adType" pair, and \w* also matches an empty value.
		// For example, "adType": "debug" becomes "adType": "custom".
		Files.write(config.toPath(), json.replaceFirst("\"adType\": \"\\w*\"", "\"adType\": \"" + type + "\"").getBytes("UTF-8"));
		// Without the teardown the running systems would keep the config loaded earlier, and the
		// new ad type would never be read.
		tearDownSystems();
		MainActivity activity = startMain().get();
		idleUntil("the home section", () -> activity.findViewById(R.id.feedview).isShown());
		return activity;
	}

	private static int contentBottomMargin(MainActivity activity) {
		// The cast holds only while main_content_flipper sits in a FrameLayout; its bottom margin
		// is the space left for the banner.
		return ((FrameLayout.LayoutParams) activity.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
	}

	/** The ad WebView loads while detached, as on a device; here the host finishes or fails its page. */
	private static WebView adWebView(MainActivity activity) throws Exception {
		Field field = MainActivity.class.getDeclaredField("adView");
		field.setAccessible(true);
		return (WebView) field.get(activity);
	}

	@Test
	public void debugBannerShowsAndContentMovesUp() throws Exception {
		MainActivity activity = startWithAdType("debug");
		ViewGroup marker = (ViewGroup) activity.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertTrue(marker.getChildAt(0) instanceof ImageView);
		// DisplayUtils.getDIP(50) converts 50dp to pixels at the test density, so the comparison
		// is in pixels.
		assertEquals(DisplayUtils.getDIP(50), contentBottomMargin(activity));

		// A refresh updates the ad without moving the content again.
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		// Exactly one child after the refresh shows that the old ad view was replaced rather than
		// a second one added.
		assertEquals(1, marker.getChildCount());
		assertEquals(DisplayUtils.getDIP(50), contentBottomMargin(activity));
	}

	@Test
	public void webAdsShowOnlyWhenTheirPageLoads() throws Exception {
		MainActivity custom = startWithAdType("custom");
		WebView page = adWebView(custom);
		assertEquals(CustomAdViewFactory.CUSTOM_AD_URL, shadowOf(page).getLastLoadedUrl());
		// Opening the asset fails the test with an IOException if custom_ad_tag.html is not
		// packaged.
		custom.getAssets().open("custom_ad_tag.html").close();
		// The page never finishes by itself here, so onPageFinished is called by hand; only after
		// it does the WebView appear in the marker.
		shadowOf(page).getWebViewClient().onPageFinished(page, CustomAdViewFactory.CUSTOM_AD_URL);
		assertEquals(page, ((ViewGroup) custom.findViewById(R.id.ad_marker)).getChildAt(0));
		assertEquals(DisplayUtils.getDIP(50), contentBottomMargin(custom));

		MainActivity adUpon = startWithAdType("adupon");
		WebView script = adWebView(adUpon);
		// The loaded HTML is used as the assertion message, so a failure prints what was actually
		// served.
		assertTrue(shadowOf(script).getLastLoadDataWithBaseURL().data,
				shadowOf(script).getLastLoadDataWithBaseURL().data.contains("<script src=\"http://localhost:8585/ads/j/1/1/0/w.320/h.50/d."));
		// After the reported load error, the marker is hidden and the margin goes back to 0.
		shadowOf(script).getWebViewClient().onReceivedError(script, -2, "host lookup", "http://localhost:8585/ads/");
		assertEquals(View.GONE, adUpon.findViewById(R.id.ad_marker).getVisibility());
		assertEquals(0, contentBottomMargin(adUpon));

		// Millennial needs an older platform than this host's SDK 35: no ad, content in place.
		MainActivity millennial = startWithAdType("millennial");
		assertEquals(0, ((ViewGroup) millennial.findViewById(R.id.ad_marker)).getChildCount());
		assertEquals(0, contentBottomMargin(millennial));
	}
}
