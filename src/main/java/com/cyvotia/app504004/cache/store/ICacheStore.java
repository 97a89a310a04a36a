/*
 * Contract for loading a whole cache from storage and writing it back, with either step allowed to
 * throw.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

import com.cyvotia.app504004.cache.ICacheable;
import com.cyvotia.app504004.cache.TTLCache;

public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {
	public void restore(Context context, C cache) throws Exception;
	public void save(Context context, C cache) throws Exception;
}
