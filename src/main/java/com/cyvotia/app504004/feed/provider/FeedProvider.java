package com.cyvotia.app504004.feed.provider;

import android.content.Context;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.feed.FeedReader;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.provider.IProvidable;
import com.cyvotia.app504004.provider.UrlDataProvider;

import java.io.InputStream;

/**
 * The FeedProvider provider reads feeds either from the system cache or
 * from the remote server. It uses FeedReader to parse the stream into the model.
 */
public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {
    private FeedReader reader;
    
    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }

    @Override
    public void loadFromStream(Context context, FeedProviderResult result, P providable, InputStream stream) throws Exception {
        // Parsing errors propagate as exceptions, so the result below stays unset when reading
        // fails.
        Feed feed = reader.read(providable.getUrl(), stream);
        result.setData(feed);
        // This result code is set only after the reader returned a feed.
        result.setResult(Result.RESULT_SUCCESS);
    }

    /**
     * Gives the base provider a feed-typed result to fill in.
     */
    @Override
    public FeedProviderResult createResult() {
        return new FeedProviderResult();
    }
    

    public FeedReader getReader() {
        return reader;
    }
}
