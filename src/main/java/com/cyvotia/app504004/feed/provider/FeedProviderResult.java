/*
 * Holds a parsed Feed as the payload of a provider result, stored by setData and returned by
 * getData.
 */
package com.cyvotia.app504004.feed.provider;

import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
    private Feed feed;

    @Override
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }
}
