// Stand-in for Urban Airship's PushManager: one shared instance whose preferences get a push id
// when push is enabled.
package com.urbanairship.push;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private final PushPreferences preferences = new PushPreferences();

	/**
	 * No device registration happens here, only a local random id.
	 */
	public static void enablePush() {
		instance.preferences.enable();
	}

	public static PushManager shared() {
		return instance;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
