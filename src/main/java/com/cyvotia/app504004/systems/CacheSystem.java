/*
 * Builds the image loading chain: a combined downloader feeds an ImageProvider, which feeds an
 * ImageCache that is restored from, and saved to, a store named image.cache. Creation reads size
 * and retry limits from SystemConfig, wires the pieces in a fixed order and restores the cache
 * last. Destruction through BaseSystem saves the cache. Pause and resume are forwarded to the
 * cache, and destroy releases the cache and provider outside the lifecycle hooks.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.cache.store.AndroidCacheStore;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.image.cache.ImageCache;
import com.cyvotia.app504004.image.cache.ImageCacheRef;
import com.cyvotia.app504004.image.cache.ImageCacheRefFactory;
import com.cyvotia.app504004.image.provider.ImageProvider;
import com.cyvotia.app504004.net.FallbackDownloader;
import com.cyvotia.app504004.net.HttpClientDownloader;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.net.URLDownloader;

// TODO: probably should just be called ImagePackage. These things are
// kind of 1 thing.
public class CacheSystem extends BaseSystem {

	/**
	 * Assigned near the end of doOnCreate, so save and restore need creation to have run first.
	 */
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;
	private ImageCache imageCache;
	private ImageProvider imageProvider;
	private IDownloader imageDownloader;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {

		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(
				context);
		URLDownloader imageUrlDownloader = new URLDownloader(context);
		// The default limit is 5 * 1024 * 1024 = 5242880 bytes; the URL downloader copies the HTTP
		// downloader's value, so both enforce the same cap.
		imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance()
				.getLongProperty("image.provider.maxDataSizeBytes",
						5 * 1024 * 1024));
		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader
				.getMaxDataSizeBytes());
		// Combines both downloaders with the HTTP one passed first, and initializes the result
		// before it is handed to the provider.
		imageDownloader = new FallbackDownloader(imageHttpDownloader,
				imageUrlDownloader);
		imageDownloader.init(context);

		imageProvider = new ImageProvider(imageDownloader);
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		// The ref factory is constructed with the cache itself.
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		// image.cache.maxAttempts defaults to 5 when the property is absent.
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty(
				"image.cache.maxAttempts", 5));
		imageCache.init(context);
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>(
				"image.cache");
		// Restore runs after the cache is initialized and the store exists; an exception here
		// propagates, so created stays false and the next onCreate tries again.
		restore(context);
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Saving on destroy pairs with the restore at the end of doOnCreate.
		save(context);
	}

	@Override
	public void onPause(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}
	
	public ImageCache getImageCache() {
		return imageCache;
	}

	public void save(Context context) throws Exception {
		imageStore.save(context, imageCache);
	}

	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}

	/**
	 * Releasing the cache and provider happens only here, not in doOnDestroy; the null checks let
	 * it run even before creation.
	 */
	public void destroy(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.destroy(context);
		}
		if (imageProvider != null) {
			imageProvider.destroy(context);
		}
	}

}
