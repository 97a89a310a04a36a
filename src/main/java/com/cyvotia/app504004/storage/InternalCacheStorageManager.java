/*
 * Returns the context's internal cache directory, creating it when it is missing.
 */
package com.cyvotia.app504004.storage;

import android.content.Context;

import com.cyvotia.app504004.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		File path = context.getCacheDir();
		// mkdirs runs only when the directory is absent; if it fails, a warning is logged and the
		// same path is still returned, so a caller can receive a directory that does not exist.
		if (!path.exists() && !path.mkdirs()) {
			// TODO: out of space? How to handle?
			LogSystem.getLogger().warn(
					"Failed to create cache path [" + path + "]");
		}
		return path;
	}

}
