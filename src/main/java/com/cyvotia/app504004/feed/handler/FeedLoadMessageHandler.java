/*
 * Binds a loaded feed to its list view when the load message arrives. It reads the url and view
 * ids from the message, restores the refresh control inside the section view, fetches the feed
 * from the feed store by url, and resets the adapter with its entries. A new
 * FeedListScrollListener is attached on every message. The constructor's viewId chooses what the
 * view system shows afterwards, the target view on success or the error view when the store has no
 * feed, and a negative viewId skips that step.
 */
package com.cyvotia.app504004.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.feed.AbstractFeedAdapter;
import com.cyvotia.app504004.feed.FeedListScrollListener;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.message.IMessageHandler;
import com.cyvotia.app504004.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> feedAdapter;
    private FeedListScrollListener listener;
    private int viewId;


    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId) {
        this.feedAdapter = feedAdapter;
        this.viewId = viewId;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        Bundle data = message.getData();
        String url = data.getString("url");
        int listViewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");

        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        AbsListView view = (AbsListView) activity.findViewById(listViewId);

        // Only the two child lookups are null-checked; the list view and section view ids must
        // exist in the activity.
        View sectionView = activity.findViewById(sectionViewId);

        View imgRefresh = sectionView.findViewById(R.id.slider_refresh);

        if (imgRefresh != null) {
            imgRefresh.setVisibility(View.VISIBLE);
        }

        View sliderProgress = sectionView.findViewById(R.id.slider_progress);

        if (sliderProgress != null) {
            sliderProgress.setVisibility(View.GONE);
        }

        // The feed comes from the store, not the message, so it must already be stored under this
        // url when the message is handled.
        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);
        listener = new FeedListScrollListener(feedAdapter);
        view.setOnScrollListener(listener);

        if (feed != null) {
            feedAdapter.setFeed(feed);
            feedAdapter.setUrl(url);

            List<Entity> entries = feed.getEntries();

            // A null or empty entry list is only logged; it is still handed to the adapter.
            if (entries == null || entries.size() == 0) {
                LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            }

            feedAdapter.setEntries(entries);
            feedAdapter.reset();
            feedAdapter.notifyDataSetChanged();
            view.setAdapter(feedAdapter);


            //show the target view
            if (viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(viewId);
            }
        } else {
            LogSystem.getLogger().error("No reference for feed [" + url + "]");

            //error
            if (viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
        }
    }
}
