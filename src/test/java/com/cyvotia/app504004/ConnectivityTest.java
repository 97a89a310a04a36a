/*
 * Drives the app's ConnectionSystem through system broadcasts. Airplane mode on gives
 * AIRPLANE_MODE, and image loads fail with RESULT_FAIL_NO_CONNECTION without reaching the server.
 * Turning it off gives CONNECTED, and a connectivity broadcast with no active network gives
 * DISCONNECTED. Starting with airplane mode already set is also offline.
 */
package com.cyvotia.app504004;

import static com.cyvotia.app504004.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.systems.ConnectionSystem.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Airplane mode through the connectivity broadcast. */
public class ConnectivityTest extends AppHarness {

	private static void airplaneMode(boolean on, boolean broadcast) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Writes the Global setting, the one that ConnectionUtils reads on API 17 and up.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
		if (broadcast) {
			app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
			// The always-true condition idles the main looper once, so the receiver has run.
			idleUntil("the broadcast", () -> true);
		}
	}

	private static State state() {
		return SystemManager.getInstance().getConnectionSystem().getConnectionState();
	}

	@Test
	public void airplaneBroadcastSetsTheStateAndImageLoadsReportNoConnection() throws Exception {
		MainActivity a = startMain().get();
		idleUntil("the home list", () -> shown(a) == R.id.feedview);
		airplaneMode(true, true);
		assertEquals(State.AIRPLANE_MODE, state());

		tapSection(a, 1);
		String thumb = "http://localhost:8585/images/photo-1-thumb.png";
		// Waits both for the album and for the thumbnail's cache entry to record the no-connection
		// result.
		idleUntil("the thumbnail's load", () -> shown(a) == R.id.albumview && SystemManager.getInstance()
				.getCacheSystem().getImageCache().get(thumb).getLastResult() == Result.RESULT_FAIL_NO_CONNECTION);
		// No photo request reached the server while offline.
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("/images/photo-")));

		airplaneMode(false, true);
		assertEquals(State.CONNECTED, state());

		// Network lost outside airplane mode
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes isNetworkAvailable false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleUntil("the broadcast", () -> true);
		assertEquals(State.DISCONNECTED, state());
	}

	@Test
	public void startedInAirplaneModeItIsOffline() throws Exception {
		// Only the setting is changed, with no broadcast, so the state must come from the check
		// made at startup.
		airplaneMode(true, false);
		startMain();
		assertEquals(State.AIRPLANE_MODE, state());
	}
}
