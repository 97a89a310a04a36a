// Stand-in for Urban Airship's AirshipConfigOptions: the settings handed to UAirship.takeOff.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	/**
	 * No settings file is read here; the caller sets the fields.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
