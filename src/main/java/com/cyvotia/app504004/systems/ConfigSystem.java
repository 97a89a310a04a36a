/*
 * Loads the system properties and the app config, first from the packaged config.json asset and
 * then, when config.live.enabled allows, through a live loader that targets the host and build ID
 * named in the packaged copy. The live result replaces the packaged one. Both configs stay
 * readable through the getters until doOnDestroy clears them.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.config.AssetJSONConfigLoader;
import com.cyvotia.app504004.config.LiveJSONConfigLoader;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.net.FallbackDownloader;
import com.cyvotia.app504004.net.HttpClientDownloader;
import com.cyvotia.app504004.net.URLDownloader;

public class ConfigSystem extends BaseSystem {
	private FallbackDownloader downloader;
	private AppConfig appConfig;
	private SystemConfig sysConfig;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Skips reloading when both configs are already held.
		if (appConfig == null || sysConfig == null) {
			// init config prop file
			sysConfig = SystemConfig.getInstance();
			sysConfig.init(context);
			// load base config (packaged asset file)
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader(
					"config.json");
			appConfig = localLoader.loadConfig(context);

			// if system config allows
			if (sysConfig.getBooleanProperty("config.live.enabled", true)) {
				// construct live loader
				String host = appConfig.getCyvotiaHost();
				String buildID = appConfig.getBuildID();
				LiveJSONConfigLoader loader = new LiveJSONConfigLoader(
						"config.json", host, buildID);
				loader.init(context);
				downloader = new FallbackDownloader(new HttpClientDownloader(
						context), new URLDownloader(context));
				downloader.init(context);
				loader.setDownloader(downloader);
				// config.max.life defaults to -1 when the property is absent.
				loader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1));
				// attempt load
				appConfig = loader.loadConfig(context);
			}

			// TODO: Implement config persistence
		}
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Clearing both configs lets the next onCreate reload them; until then the getters return
		// null.
		sysConfig = null;
		appConfig = null;
		
		if (downloader != null) {
			downloader.destroy(context);
		}
	}

	public final AppConfig getAppConfig() {
		return appConfig;
	}

	public final SystemConfig getSysConfig() {
		return sysConfig;
	}
}
