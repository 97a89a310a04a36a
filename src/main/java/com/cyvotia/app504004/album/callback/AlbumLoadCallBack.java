/*
 * Callback for album image loads that signals the activity with message code 10005 when loading
 * completes; UI-stage completion and messages do nothing, and errors go to ErrorHandler.
 */
package com.cyvotia.app504004.album.callback;

import android.content.Context;

import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {

	private Context source;
	
	public AlbumLoadCallBack(Context source) {
		this.source = source;
	}
	
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// Only a BaseActivity has the message handler, so any other context gets no signal.
		if (source instanceof BaseActivity) {
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
		}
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
