/*
 * Tracks a connection state that is set to airplane mode or connected at creation, and afterwards
 * changes only through setConnectionState.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {

	public enum State {
		CONNECTED, AIRPLANE_MODE, DISCONNECTED
	}

	private State connectionState = State.CONNECTED;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// if airplane mode on, set state
		if (ConnectionUtils.isAirplaneModeOn(context)) {
			connectionState = State.AIRPLANE_MODE;
		} else {
			// set state
			connectionState = State.CONNECTED;
		}
		return true;
	}

	public final State getConnectionState() {
		return connectionState;
	}

	public final void setConnectionState(State state) {
		connectionState = state;
	}
}
