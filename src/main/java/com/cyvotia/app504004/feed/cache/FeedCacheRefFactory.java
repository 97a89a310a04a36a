/*
 * Creates cache references for a given URL, pre-wired to the supplied FeedCache so they can load
 * from its provider without going through put.
 */
package com.cyvotia.app504004.feed.cache;

import com.cyvotia.app504004.cache.ICacheableFactory;

/**
 * Itemfactory for cache expects strictly a String as the ID
 */
public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

  private FeedCache feedCache;

  public FeedCacheRefFactory(FeedCache feedCache) {
    this.feedCache = feedCache;
  }

  @Override
  public CacheFeedRef create(String id) {
    CacheFeedRef feedRef = new CacheFeedRef();
    feedRef.setUrl(id);
    feedRef.setCache(feedCache);
    return feedRef;
  }
}
