package com.cyvotia.app504004.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

	protected File path = null;

	@Override
	public File getAppStoragePath(Context context) {
		// The chosen directory is cached in the field, so the external-or-internal choice is made
		// once per instance and later storage state changes are not seen.
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				// Manually construct the external cache path for this package.
				path = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ context.getPackageName()
						+ "/cache/");
				// If the directory cannot be created, this falls back to the internal cache dir.
				// It does not return a path that does not exist.
				if (!path.exists() && !path.mkdirs()) {
					LogSystem.getLogger().warn(
							"Failed to create cache path [" + path + "]");
					// Fall back to the internal cache dir.
					path = super.getAppStoragePath(context);
				}
			} else {
				// Fall back to the internal cache dir.
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}

}
