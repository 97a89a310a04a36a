/*
 * Refreshes the feed list now when the adapter allows it, and otherwise records a pending reload
 * on the adapter; the activity and message contents are ignored.
 */
package com.cyvotia.app504004.feed.handler;

import android.os.Message;

import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.feed.AbstractFeedAdapter;
import com.cyvotia.app504004.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> adapter;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        if (adapter.isCanReload()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.markReloadPending();
        }
    }
}
