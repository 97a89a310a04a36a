/*
 * Caches feed references by URL on top of AsyncTTLCache, sizing, expiring and reaping them from
 * SystemConfig values, and answers IFeedStore lookups by unwrapping the Feed from each reference.
 * Every put attaches this cache to the reference so its loaders can reach feedProvider, which must
 * be set before loads run.
 */
package com.cyvotia.app504004.feed.cache;

import android.content.Context;

import com.cyvotia.app504004.cache.async.AsyncTTLCache;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.IFeedStore;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.feed.provider.FeedCacheProvider;
import com.cyvotia.app504004.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {

  private FeedCacheProvider feedProvider;

  public FeedCache(Context context) {
    // Entry counts come from config, defaulting to an initial capacity of 1 and a maximum of 200.
    super(context, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1),
            SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
  }

  @Override
  protected boolean ignoreLastResult() {
    return true;
  }

  public final FeedCacheProvider getFeedProvider() {
    return feedProvider;
  }

  public final void setFeedProvider(FeedCacheProvider feedProvider) {
    this.feedProvider = feedProvider;
  }

  public Feed getFeed(String url) {
    // Returns null both when no reference is found and when the reference has not loaded a feed.
    CacheFeedRef feedRef = super.get(url);
    if (feedRef != null) {
      return feedRef.getFeed();
    }
    return null;
  }

  @Override
  public Feed getFeedShallow(String url) {
    return getFeed(url);
  }

  /**
   * entryUrl is matched against entry URLs with findByUrl; null is returned when the feed itself
   * is absent.
   */
  public Entity getFeedEntry(String feedUrl, String entryUrl) {
    Feed feed = getFeed(feedUrl);
    if (feed == null) {
      return null;
    }
    return feed.findByUrl(entryUrl);
  }

  public void getFeed(String url, final ICallback<Feed> callback) {
    // Wraps the caller's callback so messages and errors pass straight through and completions
    // deliver the unwrapped Feed instead of the reference.
    super.get(url, new ICallback<CacheFeedRef>() {
      public void onMessage(String s) {
        callback.onMessage(s);
      }

      public void onError(Exception e, Integer error) {
        callback.onError(e, error);
      }

      public void onCompleteUI(CacheFeedRef feedRef, Integer result) {
        callback.onCompleteUI(feedRef.getFeed(), result);
      }

      public void onCompleteImmediate(CacheFeedRef feedRef, Integer result) {
        callback.onCompleteImmediate(feedRef.getFeed(), result);
      }
    });
  }

  public void init(Context context) {
    super.init(context);
    setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1L));
    // Both branches default to 5242880 bytes; only the config key differs, chosen by whether
    // external storage is available.
    if (StorageUtils.isExternalStorageAvailable()) {
      setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5242880L));
    } else {
      setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5242880L));
    }
    setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1L));
  }


  public boolean put(String url, CacheFeedRef feedRef) {
    feedRef.setCache(this);
    return super.put(url, feedRef);
  }

  public boolean put(String url, CacheFeedRef feedRef, long ttl) {
    feedRef.setCache(this);
    return super.put(url, feedRef, ttl);
  }
}
