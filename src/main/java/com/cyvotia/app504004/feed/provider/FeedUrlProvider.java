/*
 * Fetches feeds from remote URLs into a temporary file in app storage, named by hashing the URL,
 * and flags that file for removal once the download is done.
 */
package com.cyvotia.app504004.feed.provider;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.feed.FeedReader;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.provider.SimpleUrlProvidable;
import com.cyvotia.app504004.util.HashUtils;

import java.io.File;

/**
 * Downloads feeds from remote URLs
 */
public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {
    public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable) {
        String folder = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
        // Deriving the name from the URL's hash means the same URL always maps to the same temp
        // file.
        String file = HashUtils.getMd5Hash(providable.getUrl());
        return new File(folder + System.getProperty("file.separator") + file);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return true;
    }
}
