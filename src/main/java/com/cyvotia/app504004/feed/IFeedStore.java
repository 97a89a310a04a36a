/*
 * Looks feeds up by URL, either synchronously, shallowly or through a callback, finds single
 * entries inside a feed, and cancels the last request.
 */
package com.cyvotia.app504004.feed;

import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;

public interface IFeedStore {

  Feed getFeed(String url);

  Feed getFeedShallow(String url);

  Entity getFeedEntry(String url, String entryId);

  void getFeed(String url, ICallback<Feed> callback);

  void cancelLast();

}
