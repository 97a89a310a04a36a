/*
 * Exposes a loaded feed together with a mutable section title attached to it.
 */
package com.cyvotia.app504004.feed;

import com.cyvotia.app504004.feed.components.Feed;

public interface IFeedRef {

  Feed getFeed();
  
  String getSection();
  
  void setSection(String section);
  
}
