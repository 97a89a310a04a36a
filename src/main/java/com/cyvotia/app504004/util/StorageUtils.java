package com.cyvotia.app504004.util;

import android.os.Environment;

public final class StorageUtils {

	/**
	 * Checks the availability of external storage.
	 * 
	 * @return True if external storage is available for reading and writing, false otherwise.
	 */
	public static final boolean isExternalStorageAvailable() {
		
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only mounts return false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
			mExternalStorageWriteable = true;
		}
		return mExternalStorageWriteable;
	}	
}
