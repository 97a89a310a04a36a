/*
 * Disk cache store that writes its single cache file into the app storage directory reported by
 * the storage system, with the format and save logic inherited unchanged.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.cache.ICacheable;
import com.cyvotia.app504004.cache.TTLCache;

import java.io.File;

public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, 
	C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C> {
	
	public AndroidCacheStore(String filename) {
		super(filename);
	}
	
	@Override
	public File getStorePath(Context context) {
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
	}
}
