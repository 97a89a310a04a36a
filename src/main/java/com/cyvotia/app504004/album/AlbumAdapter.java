/*
 * Supplies fixed-size thumbnail ImageViews for a feed-backed list or grid, sized from the system
 * config and scaled by screen density; each item view is the ImageView itself, so getImageView
 * only has to cast it back.
 */
package com.cyvotia.app504004.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.album.callback.AlbumLoadCallBack;
import com.cyvotia.app504004.feed.AbstractFeedAdapter;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
	
	
	public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
		super(context, callback);

		// The field initializers have already read the config values (default 64), so this scales
		// them to pixels; the compound float multiply truncates, e.g. 64 at density 1.5 gives 96
		// and at 1.33 gives 85.
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		thumbWidth *= density;
		
		thumbHeight *= density;
	}

	public View createView(LayoutInflater inflater) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setPadding(5, 5, 5, 5);
		return iv;
	}

	public void initViewHolder(View view, ViewHolder viewHolder) {
	}

	public void updateViewHolder(View view, ViewHolder viewHolder, Entity entry) {
	}

	public ImageView getImageView(View view) {
		return (ImageView)view;
	}

}
