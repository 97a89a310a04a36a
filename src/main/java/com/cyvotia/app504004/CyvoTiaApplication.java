/*
 * Sets up Urban Airship push at application start-up. It first initialises the config system, then
 * reads the key and secret from the app config. Push is started only when both are non-empty;
 * otherwise a warning is logged. Any exception is printed and swallowed, so application start-up
 * continues without push.
 */
package com.cyvotia.app504004;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

        try {
            // The config system's onCreate has to run before getAppConfig below. Only this one
            // system is created here, not the whole SystemManager.
            SystemManager.getInstance().getConfigSystem().onCreate(this);
            
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            
            String key = appConfig.getUrbanAirshipKey();
            String secret = appConfig.getUrbanAirshipSecret();
            
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(secret)) {
	            AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
	            options.transport = "helium";
	            options.productionAppKey = key;
	            options.productionAppSecret = secret;
	            options.iapEnabled = false;
	            // inProduction makes Urban Airship use the production key and secret set just
	            // above.
	            options.inProduction = true;
	            
	            // takeOff has to come before the PushManager calls, which use the started Airship
	            // instance.
	            UAirship.takeOff(this, options);
	            PushManager.enablePush();
	            PushPreferences prefs = PushManager.shared().getPreferences();
	            Log.i("CyvoTia", "UA App ID: " + prefs.getPushId());
            } else {
            	Log.w("CyvoTia", "No key or secret found to Urban Airship config");
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
	}
}
