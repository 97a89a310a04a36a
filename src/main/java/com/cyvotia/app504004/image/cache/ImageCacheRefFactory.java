/*
 * Builds a new image cache ref for a key. The key becomes the ref's url, the thumbnail size comes
 * from configuration with a default of 100 by 100, and the ref is linked to the given cache.
 */
package com.cyvotia.app504004.image.cache;

import com.cyvotia.app504004.cache.ICacheableFactory;
import com.cyvotia.app504004.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {

	private ImageCache imageCache;
	
	public ImageCacheRefFactory(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
	
	@Override
	public ImageCacheRef create(String key) {
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl(key);
		ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
		ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
		
		ref.setCache(this.imageCache);
		
		return ref;
	}

}
