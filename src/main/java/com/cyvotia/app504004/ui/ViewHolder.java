/*
 * Caches the views of one feed list row plus the entity and URL it currently shows, so a recycled
 * row can be rebound without looking its children up again.
 */
package com.cyvotia.app504004.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app504004.feed.components.Entity;

public final class ViewHolder {

	/**
	 * Starts empty rather than null, so comparisons on it can't hit a null.
	 */
	public String url = "";
	public ImageView imageView;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public ImageView audioIcon;
	public ViewGroup row;
	public TextView title;
	public TextView summary;
	public TextView authorName;
	public TextView pubDate;
	public Entity entry;
}
