// Stand-in for Urban Airship's PushPreferences: holds the push id, a random UUID made when push is
// first enabled.
package com.urbanairship.push;

import java.util.UUID;

public class PushPreferences {

	private String pushId;

	void enable() {
		if (pushId == null) {
			pushId = UUID.randomUUID().toString();
		}
	}

	/**
	 * Null until push is enabled.
	 */
	public String getPushId() {
		return pushId;
	}
}
