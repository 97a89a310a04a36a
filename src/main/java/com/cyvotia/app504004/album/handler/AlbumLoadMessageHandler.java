/*
 * Reacts to an image-loaded message by fetching the image for url from the image cache and putting
 * it and the optional caption into the given views. It then switches the flipper to the image
 * child, or to the error child when no usable image exists. It keeps the drawable so that dispose
 * can recycle its bitmap.
 */
package com.cyvotia.app504004.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.image.cache.ImageCacheRef;
import com.cyvotia.app504004.message.IMessageHandler;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

	/**
	 * Child indexes passed to setDisplayedChild.
	 */
	private static final int VIEW_ERROR = 2;
	private static final int VIEW_IMAGE = 1;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String url;
	private String caption;
	/**
	 * This handler's own image, which dispose recycles.
	 */
	private SafeBitmapDrawable image;
	
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}
	
	public void handleMessage(BaseActivity activity, Message msg) {
		LogSystem.getLogger().info("Image [" + url + "] loaded");
		int destination = VIEW_IMAGE;

		ImageCacheRef ref = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		// If the cache has no entry, image keeps whatever an earlier call stored, and that value
		// is what gets tested below.
		if (ref != null) {
			image = ref.getImage(activity);
		}
		
		if (image != null && !image.isRecycled()) {
			imageView.setImageDrawable(image);
			// captionView may be null, in which case only the image is shown.
			if (captionView != null) {
				captionView.setText(caption);
			}
		} else {
			LogSystem.getLogger().error("No valid reference for image [" + url + "]");
			destination = VIEW_ERROR;
		}
		
		this.flipper.setDisplayedChild(destination);			
	}

	public void dispose() {
		if (image != null) {
			image.getBitmap().recycle();
			System.gc();
		}
	}

}
