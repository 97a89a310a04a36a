/*
 * Contract for an ad provider: createAdView builds the view once, then each triggerAdUpdate loads
 * content into that view and reports through the callback, while isSupported decides whether the
 * provider may be used.
 */
package com.cyvotia.app504004.ads;

import android.app.Activity;
import android.view.View;

/**
 * T: extras type of the ad provider
 * V: android.view.View type created by this factory and passed in triggerAdUpdate method
 */
public interface IAdViewFactory<T, V extends View> {
    V createAdView(Activity parentActivity, View parentView);
    void triggerAdUpdate(V adView, IAdUpdateCallback callback);
    boolean isSupported();
}
