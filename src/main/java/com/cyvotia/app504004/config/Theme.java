/*
 * Stores the colors, header flag, header image URL and HTML color string that style the app's
 * title bar and feed text, with plain final accessors for each value. apply() reads the activity's
 * current orientation and then shows or hides the title text and title image views. In landscape
 * it hides both and makes the window fullscreen. In portrait, hasHeader chooses between the
 * bundled header drawable and a text title that is painted with headerBGColor.
 */
package com.cyvotia.app504004.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app504004.R;

public class Theme {
    private String headerImageUrl;
    /**
     * Defaults are white backgrounds and black text, and they hold until a setter replaces them.
     */
    private int headerBGColor = Color.WHITE, sectionHeaderBGColor = Color.WHITE,
            headerTitleColor = Color.BLACK, descriptionColor = Color.BLACK, descriptionTitleColor = Color.BLACK;
    /**
     * Stored apart from descriptionTitleColor, so setting one never changes the other.
     */
    private String descriptionTitleColorHTMLRGB = "#000000";
    /**
     * False makes apply() show the text title instead of the header image.
     */
    private boolean hasHeader = false;

    public final int getHeaderBGColor() {
        return headerBGColor;
    }

    public final void setHeaderBGColor(int headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }

    public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
        this.sectionHeaderBGColor = sectionHeaderBGColor;
    }

    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }

    public final void setHeaderTitleColor(int headerTitleColor) {
        this.headerTitleColor = headerTitleColor;
    }

    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }

    public final void setDescriptionTitleColor(int descriptionTitleColor) {
        this.descriptionTitleColor = descriptionTitleColor;
    }

    public final String getDescriptionTitleColorHTMLRGB() {
        return descriptionTitleColorHTMLRGB;
    }

    public final void setDescriptionTitleColorHTMLRGB(String descriptionTitleColorHTMLRGB) {
        this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
    }

    public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final void setHeaderImageUrl(String headerImageURL) {
        this.headerImageUrl = headerImageURL;
    }
    /**
     * Applies the theme to the given activity
     * @param activity activity whose title views are updated
     * @param defaultTitle title text shown when there is no header image
     */
    public final void apply(Activity activity, String defaultTitle)
    {
    	// Apply image/title
    	TextView titletext=(TextView)activity.findViewById(R.id.titletext);
    	// Both views come from the activity's current layout, so apply() must run after that
    	// layout containing titletext and titleimage is set.
    	ImageView titleimage=(ImageView)activity.findViewById(R.id.titleimage);
        // Orientation is checked first, so hasHeader has no effect in landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            // The flag equals its own mask, so fullscreen is switched on; apply() never clears it,
            // not even in the portrait branch.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
        }
        else
        {
	        if (hasHeader)
	        {
	        	titletext.setVisibility(View.GONE);
	        	// Set path to logo.
	            titleimage.setImageResource(R.drawable.header);
                titleimage.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	            titleimage.setVisibility(View.GONE);
	            titletext.setVisibility(View.VISIBLE);
	            titletext.setText(defaultTitle);
	            // headerBGColor is applied only here, to the text title.
	            titletext.setBackgroundColor(headerBGColor);
	        }
        }
    }
}
