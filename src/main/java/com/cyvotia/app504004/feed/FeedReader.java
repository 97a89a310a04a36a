package com.cyvotia.app504004.feed;

import com.cyvotia.app504004.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses a feed document into a Feed and its entries. A stream that is not a readable feed gives
 * SAXException.
 */
public interface FeedReader {

    /**
     * @param url the url the feed was read from; it becomes the feed's url
     * @param in the feed document, left open for the caller to close
     */
    Feed read(String url, InputStream in) throws SAXException, ParserConfigurationException, IOException;
}
