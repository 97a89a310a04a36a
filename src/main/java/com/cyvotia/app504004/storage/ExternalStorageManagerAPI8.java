package com.cyvotia.app504004.storage;

import android.content.Context;

import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.StorageUtils;

import java.io.File;

/**
 * Derivative of {@link ExternalStorageManager} which uses the context's
 * external cache dir.
 */
public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	/**
	 * Prefers the platform-provided external cache dir. It falls back to the parent, which builds
	 * the path by hand and may in turn fall back to internal cache.
	 */
	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = context.getExternalCacheDir();
				// getExternalCacheDir can return null. A null result and a failed mkdirs both go
				// to the parent implementation.
				if (path != null && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn(
								"Failed to create cache path [" + path + "]");
						// Fall back to the parent implementation, which only chooses while path is null.
						path = null;
						path = super.getAppStoragePath(context);
					}
				} else if (path == null) {
					// No external cache dir available, fall back to the
					// parent implementation
					path = super.getAppStoragePath(context);
				}
			} else {
				// Fall back to the parent implementation.
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}
}
