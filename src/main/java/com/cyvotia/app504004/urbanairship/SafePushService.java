/*
 * Push service start-up that runs only when the app config holds both an Urban Airship key and
 * secret. Exceptions from config loading, the superclass start and the superclass destroy are
 * logged rather than thrown.
 */
package com.cyvotia.app504004.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService
{
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{		
		// Both stay null if reading the config throws, which then takes the skip branch below.
		String key = null;
		String secret = null;
		try
		{
    		SystemManager.getInstance().getConfigSystem().onCreate(this); // make sure it's loaded.
    		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
    		key = appConfig.getUrbanAirshipKey();
    		secret = appConfig.getUrbanAirshipSecret();
		}
		catch(Exception e)
		{
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
		
		// An empty or null key or secret stops the superclass start, so the push service never
		// runs without credentials.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(secret))
		{
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
			return;
		}
		
		try
		{
			// Start failures are only logged, so the service call itself does not throw to its
			// caller.
			super.onStart(intent, startId);
		}
		catch(Exception e)
		{
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			super.onDestroy();
		}
		catch(Exception e)
		{
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", e);
		}
	}
}
