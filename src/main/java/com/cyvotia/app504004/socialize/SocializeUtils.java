/*
 * Sets up Socialize from the app config and forwards activity lifecycle calls to it. Each
 * forwarding method calls init first, so whichever lifecycle call comes first does the setup.
 * insertActionBar wraps a layout in the Socialize action bar for one feed entry, or inflates the
 * plain layout when Socialize is off or the call fails.
 */
package com.cyvotia.app504004.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {
	
	/**
	 * Static, so setup happens once per process; it stays false while Socialize is disabled, so
	 * init checks the config again each call.
	 */
	static boolean initialized = false;

	/**
	 * Runs on every lifecycle call until it has set up Socialize once. The properties file is
	 * written only when absent; the pre-init config is set on every such setup.
	 */
	public static void init(Activity context) {

		if (!initialized) {
			AppConfig config = SystemManager.getInstance().getConfigSystem()
					.getAppConfig();

			if (config != null && config.isSocializeEnabled()) {
				File configFile = context.getFileStreamPath("socialize.properties");
				// An existing file is never rewritten, so changed keys in the config do not reach
				// it.
				boolean writeNewConfig = !configFile.exists();

				if (writeNewConfig) {
					Properties props = new Properties();
					props.put("socialize.consumer.key",
							config.getSocializeConsumerKey());
					props.put("socialize.consumer.secret",
							config.getSocializeConsumerSecret());
					
					// The Facebook id is written only when present.
					if(!StringUtils.isEmpty(config.getFacebookAppId())){
						props.put("facebook.app.id", config.getFacebookAppId());	
					}

					FileOutputStream out = null;

					try {
						out = context.openFileOutput("socialize.properties",
								Context.MODE_PRIVATE);
						// A write failure is only printed; setup still goes on to the pre-init
						// config below.
						props.store(out, null);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {						
						if(out!=null){
							try {out.close();}catch (IOException ignore){ignore.printStackTrace();}
						}
					}
				}
				
				// These values come from the config on every setup, whether or not the file was
				// written.
				String key = config.getSocializeConsumerKey();
				String secret = config.getSocializeConsumerSecret();
				String fbId = config.getFacebookAppId();
				
				SocializeConfig preInitConfig = ConfigUtils.getPreInitConfig();
				// Lets Socialize open shared entities through CyvoTiaEntityLoader.
				preInitConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
				preInitConfig.setSocializeCredentials(key, secret);
				preInitConfig.setFacebookAppId(fbId);
				// Set only after the pre-init config is filled, so a failure above leaves init to
				// try again on the next call.
				initialized = true;
			}
			
			
		}
	}

	public static void onCreate(Activity context, Bundle savedInstanceState) {
		init(context);
		Socialize.onCreate(context, savedInstanceState);
	}

	public static void onPause(Activity context) {
		init(context);
		Socialize.onPause(context);
	}
	
	public static void onResume(Activity context) {
		init(context);
		Socialize.onResume(context);
	}
	
	public static void onDestroy(Activity context) {
		init(context);
		Socialize.onDestroy(context);
	}
	
	/**
	 * Unlike the lifecycle methods this is an instance method, so callers need an instance.
	 */
	public View insertActionBar(Activity context, int layoutId, String feedUrl, String entryUrl, String displayName){
		try {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			if(config.isSocializeEnabled()){
				// The entry URL is the entity key, which canLoad and loadEntity read back.
				Entity entity = Entity.newInstance(entryUrl, displayName);
				// Metadata holds the feed URL, which CyvoTiaEntityLoader.canLoad uses to find the
				// feed.
				entity.setMetaData(feedUrl);
				ActionBarOptions options = new ActionBarOptions();
				// Asks the action bar not to add its own scroll view around the layout.
				options.setAddScrollView(false);
				
				return ActionBarUtils.showActionBar(context, layoutId, entity, options, null);
			}					
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// If anything fails return the existing layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent view, so the caller attaches the result.
		return inflater.inflate(layoutId, null);
	}
	
}
