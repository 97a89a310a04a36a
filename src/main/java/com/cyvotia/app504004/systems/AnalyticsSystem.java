/*
 * Wraps two analytics libraries. Crash reporting is set up in doOnCreate from system config keys,
 * and session tracking is opened in onStart and closed in onStop. validSession records whether a
 * session is open, and reportError and onStop act only while it is true and the flurry.enabled
 * property allows. App identity fields from app config are attached both as crash metadata and as
 * parameters of a SESSION event, in each case only when the app ID is positive.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

	/**
	 * Eagerly built shared instance returned by getInstance.
	 */
	private static final AnalyticsSystem instance = new AnalyticsSystem();

	/**
	 * Cached by the first getFlurryId call; if the lookup yields null, it is repeated on the next
	 * call.
	 */
	private String flurryId = null;

	/**
	 * Set after a session starts and cleared after it ends; it guards error reports and the
	 * end-session call.
	 */
	private boolean validSession = false;

	public static final AnalyticsSystem getInstance() {
		return instance;
	}

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		getFlurryId();
		initCrittercism(context);
		return true;
	}

	protected void initCrittercism(Context context) {
		String id = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.id");
		String key = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.key");
		String secret = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.secret");
		// Initializes with the application context rather than the context passed in.
		Crittercism.init(context.getApplicationContext(), id, key, secret);
		
		try {
			// send App configuration in metadata
			AppConfig appConfig = SystemManager.getInstance()
					.getConfigSystem().getAppConfig();
			int appId = appConfig.getAppID();
			// A non-positive ID skips the metadata entirely; any exception while building or
			// sending it goes to ErrorHandler, so doOnCreate still returns true.
			if (appId > 0) {
				// build up the metadata
				JSONObject obj = new JSONObject();
				obj.put("APP_ID", String.valueOf(appId));
				obj.put("BUILD_ID", appConfig.getBuildID());
				obj.put("USER_ID", appConfig.getUser());
				obj.put("Display name", appConfig.getAppName());
				obj.put("Revision", appConfig.getVersion());

				// send up
				Crittercism.setMetadata(obj);
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
	}

	public final void reportError(Throwable e) {
		if (isEnabled() && validSession) {
			// Uses the message as the error ID and falls back to the exception's simple class
			// name, so a message-less IllegalStateException reports as IllegalStateException; the
			// stack trace goes through ErrorUtils with 255 as its limit argument.
			String id = e.getMessage();
			if (id == null) {
				id = e.getClass().getSimpleName();
			}
			FlurryAgent.onError(id, ErrorUtils.stackTraceToString(e, 255),
					e.getClass().getSimpleName());
		}
	}

	public void recordAppSession() {
		// get the App configuration
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem()
				.getAppConfig();
		int appId = appConfig.getAppID();
		if (appId > 0) {
			// build up the parameters map
			Map<String, String> params = new HashMap<String, String>();
			params.put("APP_ID", String.valueOf(appId));
			params.put("BUILD_ID", appConfig.getBuildID());
			params.put("USER_ID", appConfig.getUser());
			params.put("Display name", appConfig.getAppName());
			params.put("Revision", appConfig.getVersion());

			// send up
			FlurryAgent.logEvent("SESSION", params);
		}
	}

	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);

		if (isEnabled()) {
			LogSystem.getLogger().info("Flurry start session");

			// configure Flurry
			FlurryAgent.setContinueSessionMillis(10000);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			// Set only after the start call and the SESSION event both return, so a throw from
			// either leaves it false.
			validSession = true;
		}
	}

	@Override
	public void onStop(Context context) throws Exception {
		super.onStop(context);

		// If flurry.enabled turns false between start and stop, the end call is skipped and
		// validSession stays true.
		if (isEnabled() && validSession) {
			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			validSession = false;
		}
	}

	private final String getFlurryId() {
		if (flurryId == null) {
			flurryId = SystemManager.getInstance().getConfigSystem()
					.getSysConfig().getProperty("flurry.id");
		}
		return flurryId;
	}

	private final boolean isEnabled() {
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem()
				.getSysConfig();
		// Yields false while system config has not been loaded; otherwise it reads the property,
		// defaulting to true.
		return (sysConfig != null) ? sysConfig.getBooleanProperty(
				"flurry.enabled", true) : false;
	}
}
