/*
 * Linear layout whose background opacity comes from an XML alpha attribute or setAlpha. The stored
 * value is pushed onto the background drawable each time children are drawn.
 */
package com.cyvotia.app504004.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app504004.R;

public class TransparentLinearLayout extends LinearLayout {
	
	/**
	 * Opacity on the 0 to 255 scale that Drawable.setAlpha uses, not View's 0 to 1 float.
	 */
	private int alpha = 255;
	
	public TransparentLinearLayout(Context context) {
		super(context);
	}
	
	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
        // Reads the alpha attribute and defaults to fully opaque, 255.
        alpha = a.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);
        a.recycle();       
	}

	@Override
	public final float getAlpha() {
		// Returns the stored 0 to 255 value widened to float, for example 128 becomes 128.0.
		return alpha;
	}
	
	/**
	 * @param alpha should be between 0 and 255 
	 */
	public final void setAlpha(int alpha) {
		// Nothing is invalidated here, so the new value reaches the background on the next draw
		// pass.
		this.alpha = alpha;
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas) 
    {
    		// A layout without a background skips this step. The alpha is reapplied on every pass,
    		// so a replaced background picks it up too.
    		if (getBackground() != null) {
    			getBackground().setAlpha(alpha);
    		}
    		super.dispatchDraw(canvas);
    }

}
