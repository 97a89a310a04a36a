/*
 * Caches image references by string key on top of the asynchronous TTL cache. Initial and maximum
 * entry counts, the default time-to-live, byte capacity and reap cycle all come from system
 * configuration. The byte capacity is read from a separate property when external storage is
 * available; both properties default to 5 MB.
 */
package com.cyvotia.app504004.image.cache;

import android.content.Context;

import com.cyvotia.app504004.cache.async.AsyncTTLCache;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.image.provider.ImageProvider;
import com.cyvotia.app504004.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
	
	//The data provider to use to load images
	private ImageProvider imageProvider;
	
	public ImageCache(Context context) {
		super(context, 
				SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1),
				SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}
	
	
	
	@Override
	public final void init(Context context) {
		// Base initialisation runs before the settings below are applied.
		super.init(context);
		
		//Simply set various configuration options on load.
		this.setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 10 * 60 * 1000));
		
		//Set cache capacity
		if(StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5 * 1024 * 1024));
		}
		
		//Set reap cycle time
		this.setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60 * 1000));
	}
	
	public final ImageProvider getImageProvider() {
		return imageProvider;
	}

	/**
	 * Refs of this cache report a no-provider result instead of loading while this is unset.
	 */
	public final void setImageProvider(ImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}
	
	@Override
	public boolean put(String strKey, ImageCacheRef object) {
		// Links the ref back to this cache before storing it, so the ref can reach the image
		// provider when it loads.
		object.setCache(this);
		return super.put(strKey, object);
	}
	
	@Override
	public boolean put(String strKey, ImageCacheRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}
}
