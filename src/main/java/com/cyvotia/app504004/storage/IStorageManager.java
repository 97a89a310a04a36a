/*
 * Declares one method that picks the directory for an app's cached files.
 */
package com.cyvotia.app504004.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {
	public File getAppStoragePath(Context context);
}
