/*
 * Sets up feed loading: a combined downloader feeding a FeedUrlProvider and its reader, plus a
 * database-backed feed store that callers may replace. Only the downloader is destroyed with the
 * system.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.feed.IFeedStore;
import com.cyvotia.app504004.feed.provider.FeedUrlProvider;
import com.cyvotia.app504004.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app504004.net.FallbackDownloader;
import com.cyvotia.app504004.net.HttpClientDownloader;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.net.URLDownloader;
import com.cyvotia.app504004.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {

	private FeedUrlProvider provider;
	private IFeedStore feedStore;
	private IDownloader feedDownloader;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
		URLDownloader feedUrlDownloader = new URLDownloader(context);
		// The default cap is 5 * 1024 * 1024 = 5242880 bytes, copied to the URL downloader so both
		// enforce the same limit.
		feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance()
				.getLongProperty("feed.provider.maxDataSizeBytes",
						5 * 1024 * 1024));
		feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader
				.getMaxDataSizeBytes());
		feedDownloader = new FallbackDownloader(feedHttpDownloader,
				feedUrlDownloader);
		feedDownloader.init(context);

		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		feedStore = new DBFeedStore(context);
		return true;
	}

	/**
	 * The cast is unchecked; asking for a store type other than the one held throws
	 * ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		return (S) feedStore;
	}

	/**
	 * Replaces the store at any time; an onCreate after a destroy rebuilds the database store and
	 * overwrites this one.
	 */
	public void setFeedStore(IFeedStore feedStore) {
		this.feedStore = feedStore;
	}

	public final IDownloader getFeedDownloader() {
		return feedDownloader;
	}

	public final FeedUrlProvider getProvider() {
		return provider;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Only the downloader is released; the provider and store references are kept.
		if (feedDownloader != null) {
			feedDownloader.destroy(context);
		}
		super.doOnDestroy(context);
	}


}
