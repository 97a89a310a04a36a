/*
 * Handles taps on feed list rows by opening WebViewActivity, passing the adapter's feed URL plus
 * the tapped entry's URL and title as intent extras.
 */
package com.cyvotia.app504004.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app504004.activity.WebViewActivity;
import com.cyvotia.app504004.feed.FeedAdapter;
import com.cyvotia.app504004.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;
    
    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list is backed by a FeedAdapter; any other adapter makes this throw
        // ClassCastException.
        FeedAdapter adapter = (FeedAdapter) parent.getAdapter();
        //get the URL from the adapter
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getUrl());
        
        Entity feedEntry = adapter.getFeed().get(position);
        // A null entry at this position still opens the activity, carrying only the feed URL.
        if (feedEntry != null) {
            intent.putExtra("entry_url", feedEntry.getUrl());
            intent.putExtra("caption", feedEntry.getTitle());
        }

        context.startActivity(intent);
    }
}
