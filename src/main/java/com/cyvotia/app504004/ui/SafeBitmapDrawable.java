/*
 * Wraps a bitmap as a drawable that stops drawing once its bitmap is gone or recycled, so a shared
 * bitmap can be freed without a draw on it failing.
 */
package com.cyvotia.app504004.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    /**
     * Own reference to the wrapped bitmap, kept so the recycled check never depends on the
     * superclass.
     */
    private Bitmap bmp;
    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bmp = bitmap;
    }
    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap makes the draw a silent no-op.
        if(bmp != null && !bmp.isRecycled()) {
            super.draw(canvas);
        }
    }
    public boolean isRecycled() {
        return bmp == null || bmp.isRecycled();
    }
    public void recycle() {
        // After this, isRecycled reports true and draw paints nothing.
        if(null != bmp) bmp.recycle();
    }
}
