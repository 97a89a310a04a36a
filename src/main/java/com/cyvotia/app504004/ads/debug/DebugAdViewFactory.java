/*
 * Stands in for a real provider with a fixed banner image, so success is reported without any
 * network work.
 */
package com.cyvotia.app504004.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.ads.IAdViewFactory;

/**
 * Used in debug mode as a ad provider stub.
 */
public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

    @Override
    public ImageView createAdView(Activity parentActivity, View parentView) {
        // The banner image is set once here; later updates never change it.
        ImageView view = new ImageView(parentActivity);
        view.setImageResource(R.drawable.banner);
        return view;
    }

    @Override
    public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
        // Success is reported at once, even for a null view.
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
