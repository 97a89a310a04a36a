/*
 * Callback type that receives a view together with the four bounds values l, t, r and b, for code
 * that reacts when a view's size changes.
 */
package com.cyvotia.app504004.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
    public abstract void onSizeChanged(View view, int l, int t, int r, int b);
}
