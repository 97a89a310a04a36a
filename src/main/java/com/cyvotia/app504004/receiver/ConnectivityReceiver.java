package com.cyvotia.app504004.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.systems.ConnectionSystem;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.ConnectionUtils;

/**
 * Maps every connectivity broadcast onto the shared connection state, from airplane mode and the
 * active network; the intent's contents are never read.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();

		boolean airplaneOn = ConnectionUtils.isAirplaneModeOn( context );
		
		// Airplane mode takes precedence; otherwise the active network decides.
		if(airplaneOn) {
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState( ConnectionSystem.State.AIRPLANE_MODE );
		} else if(ConnectionUtils.isNetworkAvailable( context )) {
			connectionSystem.setConnectionState( ConnectionSystem.State.CONNECTED );
		} else {
			connectionSystem.setConnectionState( ConnectionSystem.State.DISCONNECTED );
		}
	}

}
