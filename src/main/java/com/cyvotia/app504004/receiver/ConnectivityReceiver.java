package com.cyvotia.app504004.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.systems.ConnectionSystem;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.ConnectionUtils;

/**
 * Maps every connectivity broadcast onto the shared connection state; the intent's contents are
 * never read.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();

		// Outside airplane mode even a lost network sets CONNECTED.
		boolean airplaneOn = ConnectionUtils.isAirplaneModeOn( context );
		
		// Airplane mode takes precedence; any other change is treated as connected.
		if(airplaneOn) {
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState( ConnectionSystem.State.AIRPLANE_MODE );
		} else {
			connectionSystem.setConnectionState( ConnectionSystem.State.CONNECTED );
		}
	}

}
