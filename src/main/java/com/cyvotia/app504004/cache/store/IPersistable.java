package com.cyvotia.app504004.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * Objects kept on disk round-trip through a String map: serialize's output is what deserialize
 * later receives.
 */
public interface IPersistable {

	/**
	 * Initialize the Object in case it wants anything
	 */
	public void init(Context context);

	/**
	 * Convert from the format on disk into fields
	 */
	public void deserialize(Context context, Map<String, String> data);

	/**
	 * Convert from the fields of the object into objects for persistance
	 */
	public Map<String, String> serialize(Context context);
}
