/*
 * Stores a feed with a section title for IFeedRef; getSection and setSection read and write the
 * title field.
 */
package com.cyvotia.app504004.orm;

import com.cyvotia.app504004.feed.IFeedRef;
import com.cyvotia.app504004.feed.components.Feed;

public class DBFeedRef implements IFeedRef{
	private String title;
	private Feed feed;
	
	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public String getSection() {
		return title;
	}

	@Override
	public final void setSection(String title) {
		this.title = title;
	}

	/**
	 * Protected, so only subclasses or same-package code can assign the feed.
	 */
	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}

}
