/*
 * Holds ad view factories keyed by ad type and uses the ad type from app config to pick one when
 * creating or refreshing an ad view. doOnCreate fills the map and computes an enabled flag from
 * system config, app config and network state. That flag is exposed through isEnabled and is not
 * read by createAdView or triggerAdUpdate. Both of those read the ad type again on each call, so a
 * changed config takes effect on the next call.
 */
package com.cyvotia.app504004.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.ads.IAdViewFactory;
import com.cyvotia.app504004.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app504004.ads.custom.CustomAdViewFactory;
import com.cyvotia.app504004.ads.debug.DebugAdViewFactory;
import com.cyvotia.app504004.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app504004.util.ConnectionUtils;
import com.cyvotia.app504004.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

	/**
	 * Keyed by ad type string and filled in doOnCreate, so a lookup before creation finds nothing
	 * and yields null.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
	/**
	 * Starts true and keeps that value until doOnCreate runs; after that it reflects the three
	 * checks.
	 */
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// add all the ad factories to be used
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());

		// check system config; set false to prevent ad showing despite other
		// settings
		boolean sysEnabled = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getBooleanProperty("ads.enabled", true);
		// check app config; at least a selected type in the config
		boolean appEnabled = !StringUtils.isNull(SystemManager.getInstance()
				.getConfigSystem().getAppConfig().getAdType()) ? true : false;
		// check network availability
		boolean netEnabled = ConnectionUtils.isNetworkAvailable(context);
		// all three checks must be true
		enabled = sysEnabled && appEnabled && netEnabled;
		// The per-cause messages are built only when debug logging is on, and more than one can
		// print; for example, no network and an empty ad type give two lines.
		if (!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if (!sysEnabled) {
				LogSystem.getLogger().debug("Ads disabled in system level config");
			}
			if (!appEnabled) {
				LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			}
			if (!netEnabled) {
				LogSystem.getLogger().debug("Ads disabled due to network connection loss");
			}
		}
		// Returns true even when ads end up disabled, so BaseSystem marks the system created and
		// does not rerun these checks.
		return true;
	}

	/**
	 * The unchecked cast lets each caller choose its own type parameters. A null ad type returns
	 * null without touching the map, because a TreeMap with natural ordering rejects null keys; an
	 * unknown key also yields null.
	 */
	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(
			String adType) {
		return adType == null ? null : (IAdViewFactory<T, V>) factories.get(adType);
	}

	/**
	 * Asks the configured factory to refresh an existing ad view; when no factory matches or the
	 * factory reports unsupported, only a warning is logged and the callback is never handed on.
	 */
	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		String adType = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		if (factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger().warn(
						"Ad factory for ad type [" + adType
								+ "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn(
					"No ad factory found for ad type [" + adType + "]");
		}
	}

	public View createAdView(Activity parentActivity, View parentView) {
		String adType = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		View view;
		// A null factory and an unsupported one both take the placeholder branch.
		if (factory != null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		} else {
			// Just create an empty view placeholder so the application does
			// not crash if the ad system is not configured and the XML
			// expects an ad view.
			view = new View(parentActivity);
		}
		return view;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
