package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.log.AndroidLogger;
import com.cyvotia.app504004.log.Logger;

/** This manager owns/controls access to the {@link Logger} instance of this application */
public class LogSystem extends BaseSystem {
	
	private AndroidLogger logger = new AndroidLogger();
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if(logger != null) {
			logger.setLogLevel(AndroidLogger.DEBUG);
		}
		return true;
	}
	
	/** This is the main global access to the {@link Logger} instance of the system */
	public static final Logger getLogger() {
		// The logger is built with this object, so this never returns null once LOG_SYSTEM is
		// registered; only the level waits for doOnCreate.
		return ((LogSystem)SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
	}
}
