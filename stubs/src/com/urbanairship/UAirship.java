// Stand-in for Urban Airship's UAirship: takeOff only logs; no push server is contacted.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class UAirship {

	public static void takeOff(Application app, AirshipConfigOptions options) {
		Log.i("UAirship", "takeOff, transport " + options.transport + ", production " + options.inProduction);
	}
}
