/*
 * Supplies feeds from the cache: the download target is the file that the CacheFeedRef points at,
 * and that file is kept afterward rather than treated as temporary.
 */
package com.cyvotia.app504004.feed.provider;

import android.content.Context;

import com.cyvotia.app504004.feed.FeedReader;
import com.cyvotia.app504004.feed.cache.CacheFeedRef;
import com.cyvotia.app504004.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {
    
    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
        return providable.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        // Returning false keeps the downloaded file in place as the cached copy.
        return false;
    }
}
