/*
 * Callbacks fired on each cache get and put, and around a reap pass with its removed count.
 */
package com.cyvotia.app504004.cache.event;

import com.cyvotia.app504004.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {
	public void onGet(E o);
	public void onPut(E o);
	
	public void onReapStart();
	public void onReapEnd(int removed);
}
