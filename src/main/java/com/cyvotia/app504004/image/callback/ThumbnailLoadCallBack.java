/*
 * Reacts to thumbnail loads for a context. On immediate completion it sends message 10004 through
 * the activity's message handler, but only when the context is a BaseActivity. Errors are passed
 * to the shared error handler.
 */
package com.cyvotia.app504004.image.callback;

import android.content.Context;

import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {
    
    private Context source;
    
    public ThumbnailLoadCallBack(Context source) {
        this.source = source;
    }

    @Override
    public void onError(Exception e, Integer result) {
        //Print a message
        this.onMessage("Error");
        
        ErrorHandler.handleException(e);
    }

    /**
     * Contexts that are not a BaseActivity receive no notification.
     */
    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {    
        //Tell the listener to refresh its thumbnail
        if(source instanceof BaseActivity) {
            ((BaseActivity)source).getMessageHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public void onCompleteUI(ImageCacheRef imageRef, Integer result) {
    }

    @Override
    public final void onMessage(String message) {
        //No message or progress support
    }

}
