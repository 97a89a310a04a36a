/*
 * Gates one adapter's reloads by the list's scroll state. A fling turns reloads off; coming to
 * rest turns them back on and applies, once, a reload the adapter marked as pending. Touch
 * scrolling leaves the flag unchanged.
 */
package com.cyvotia.app504004.feed;

import android.widget.AbsListView;

/**
 * Holds back adapter reloads while the list flings, since rebinding rows then makes the list
 * stutter. A reload that came in meanwhile is applied once the list comes to rest.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

    private AbstractFeedAdapter<?> adapter;

    public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            adapter.setCanReload(false);
        } else if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setCanReload(true);
            if (adapter.isPendingReload()) {
                // The pending flag is cleared before notifying, so this notify stands for the
                // held-back reload and is not repeated at the next rest.
                adapter.clearReloadPending();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
