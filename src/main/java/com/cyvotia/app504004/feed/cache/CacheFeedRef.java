/*
 * Holds one cached feed keyed by its URL and fills it either from a stored file or from the owning
 * cache's provider, turning each outcome into a Result code. Both loaders reach the provider
 * through the cache field, so a FeedCache must be set before either runs; FeedCache.put and
 * FeedCacheRefFactory.create both set it. The feed field is the loaded state: isDataLoaded tests
 * it and onRemove clears it.
 */
package com.cyvotia.app504004.feed.cache;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.cache.remote.RemoteCachePersistable;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.IFeedRef;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.feed.provider.FeedProviderResult;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {

  /**
   * Null until a load parses a feed; a load can leave a parsed feed with no entries here even when
   * it reports failure.
   */
  private Feed feed;

  private FeedCache cache;

  // section title of this feed
  private String section;

  public Feed getFeed() {
    return feed;
  }

  @Override
  protected <T> int loadFromLocalStore(Context c, ICallback<T> callback) {
    File f = getFile(c);
    int result;
    LogSystem.getLogger().debug("Loading feed from [" + f.getAbsolutePath() + "]");
    if (f.exists()) {
      InputStream is = null;
      try {
        is = new FileInputStream(f);
        // The stored file is parsed with the same reader the provider uses, passing the URL along
        // with the stream.
        feed = cache.getFeedProvider().getReader().read(url, is);
        // A feed counts as loaded only if it has at least one entry; a parsed but empty feed is
        // reported as not found.
        if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
          result = Result.RESULT_SUCCESS_FILE;
          // a stored copy older than the configured maximum life is reported as too old
          long maxFeedLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1L);
          // A limit of zero or below (the default is -1) turns off the age check. Example: with a
          // limit of 3600000 and a file modified two hours ago, age is 7200000, so
          // RESULT_SUCCESS_EXPIRED is returned.
          if (maxFeedLife > 0) {
            long lastModified = f.lastModified();
            long age = System.currentTimeMillis() - lastModified;
            if(age > maxFeedLife) {
               result = Result.RESULT_SUCCESS_EXPIRED;
            }
          }
        } else {
          result = Result.RESULT_FAIL_NOT_FOUND;
        }
      } catch (FileNotFoundException e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_NOT_FOUND;
      } catch (SAXException e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_BAD_FEED;
      } catch (DOMException e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_BAD_FEED;
      } catch (ParserConfigurationException e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_INTERNAL_ERROR;
      } catch (IOException e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_IO_ERROR;
      } catch (Exception e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_UNKNOWN;
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            ErrorHandler.handleException(e);
          }
        }
      }
    } else {
      LogSystem.getLogger().debug("File [" + f.getAbsolutePath() + "] does not exist");
      result = Result.RESULT_FAIL_NOT_FOUND;
    }
    return result;
  }

  @Override
  protected <T> int loadFromProvider(Context c, ICallback<T> callback) {
    int result;
    if (cache.getFeedProvider() != null) {
      FeedProviderResult res = cache.getFeedProvider().getData(c, this, callback);
      // The provider's own code stands unless it returns data, in which case the entry check
      // decides between success and bad feed.
      result = res.getResult();
      if (res.getData() != null) {
        feed = res.getData();
        if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
          result = Result.RESULT_SUCCESS;
        } else {
          result = Result.RESULT_FAIL_BAD_FEED;
        }
      }
    } else {
      result = Result.RESULT_FAIL_NO_PROVIDER;
    }
    return result;
  }

  @Override
  public boolean onRemove(Context context, boolean isReaperCall) {
    // Dropping the feed first makes isDataLoaded false once the entry is removed.
    feed = null;
    return super.onRemove(context, isReaperCall);
  }

  @Override
  public boolean isDataLoaded(Context context) {
    return feed != null;
  }

  @Override
  public boolean save(Context context) throws Exception {
    return true;
  }


  public final FeedCache getCache() {
    return cache;
  }

  protected final void setCache(FeedCache cache) {
    this.cache = cache;
  }

  public final String getSection() {
    return section;
  }

  public final void setSection(String section) {
    this.section = section;
  }
}
