// Stand-in for Urban Airship's PushService: a Service that only logs its start and its end; no
// push connection is made.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("PushService", "started");
	}

	@Override
	public void onDestroy() {
		Log.i("PushService", "destroyed");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
