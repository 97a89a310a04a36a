/*
 * Opens AlbumImageActivity for a tapped thumbnail, passing as extras the feed URL and the entry's
 * image URL, entry URL and title.
 */
package com.cyvotia.app504004.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app504004.activity.AlbumImageActivity;
import com.cyvotia.app504004.album.AlbumAdapter;
import com.cyvotia.app504004.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	public AlbumThumbnailOnClickListener(Context context) {
		this.context = context;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The view's adapter must be an AlbumAdapter itself and not a wrapper, or this cast
		// throws; position then indexes its entries directly.
		AlbumAdapter imageAdapter = (AlbumAdapter)parent.getAdapter();
		Entity feedEntry = imageAdapter.getEntries().get(position);

		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", imageAdapter.getUrl());
		intent.putExtra("url", feedEntry.getImageUrl());
		intent.putExtra("entry_url", feedEntry.getUrl());
		intent.putExtra("caption",feedEntry.getTitle());
		context.startActivity(intent);
	}

}
