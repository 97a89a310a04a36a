/*
 * Image load callback that signals its BaseActivity with message code 10002 as soon as loading
 * finishes, leaves UI-stage completion empty and passes errors to ErrorHandler.
 */
package com.cyvotia.app504004.album.callback;

import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {

	private BaseActivity source;
	
	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}
	
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// This may run on the loader's background thread, so the work is posted as a message
		// rather than done on views here.
		source.getMessageHandler().sendEmptyMessage(10002);
	}

	public void onCompleteUI(ImageCacheRef object, Integer result) {
	}

	public final void onMessage(String message) {
	}

	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
