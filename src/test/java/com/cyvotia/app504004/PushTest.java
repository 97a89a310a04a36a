/*
 * Checks push setup against the config. This class serves a config with both a push key and a
 * secret, so at startup a push id is created and logged and SafePushService starts. With a key but
 * a blank secret, a restarted Application logs that the values are missing, and the service
 * declines to start.
 */
package com.cyvotia.app504004;

import static com.cyvotia.app504004.UserSteps.serveConfig;
import static org.junit.Assert.*;

import com.cyvotia.app504004.urbanairship.SafePushService;
import com.urbanairship.push.PushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push is set up, and its service starts, only when the config has both key and secret. */
public class PushTest extends AppHarness {

	/**
	 * The shipped config's two push entries, used as the text that serveConfig replaces.
	 */
	private static final String NO_KEYS = "\"urbanAirshipKey\": \"\",\n    \"urbanAirshipSecret\": \"\"";

	@BeforeClass
	public static void serveKeyAndSecret() throws Exception {
		// Runs before each test's Application is created, so its first config load sees both
		// values.
		serveConfig(NO_KEYS, "\"urbanAirshipKey\": \"sample-key\",\n    \"urbanAirshipSecret\": \"sample-secret\"");
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(text));
	}

	private static void startPushService() {
		// create and then startCommand with flags 0 and start id 1, as the system would deliver
		// it.
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
	}

	@Test
	public void keyAndSecretSetUpPushAndStartTheService() {
		assertNotNull(PushManager.shared().getPreferences().getPushId());
		assertTrue(logged("CyvoTia", "UA App ID: " + PushManager.shared().getPreferences().getPushId()));
		startPushService();
		assertTrue(logged("PushService", "started"));
	}

	@Test
	public void aKeyWithoutSecretSetsUpNothing() throws Exception {
		serveConfig(NO_KEYS, "\"urbanAirshipKey\": \"sample-key\",\n    \"urbanAirshipSecret\": \"\"");
		try {
			// the process starts again: the Application, then the push service on its own
			SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
			// Cleared so the checks below see only the log lines from this restart.
			ShadowLog.clear();
			RuntimeEnvironment.getApplication().onCreate();
			assertTrue(logged("CyvoTia", "No key or secret found"));
			assertFalse(logged("CyvoTia", "UA App ID"));

			// Torn down again, so the service starts without systems set up by the Application.
			SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
			startPushService();
			assertTrue(logged("CyvoTia", "Skipping UrbanAirship Service start"));
			assertFalse(logged("PushService", "started"));
		} finally {
			// Restores the key and secret for the other tests in this class.
			serveKeyAndSecret();
		}
	}
}
