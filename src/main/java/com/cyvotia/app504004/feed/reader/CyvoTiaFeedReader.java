/*
 * Turns an RSS 2.0 stream into a Feed with one Entity per item, in a single pull-parser pass.
 * readFeed checks that the root is rss and then walks every event. While no item is open, depth-3
 * elements fill the channel's title, link and date. Inside an item, plain elements and the
 * content, dublin core, media and geo extensions fill the entry. At each item end tag the entry
 * gets its url and timestamps and is added to the feed. Parser errors surface as SAXException.
 */
package com.cyvotia.app504004.feed.reader;

import android.util.Xml;

import com.cyvotia.app504004.feed.FeedReader;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.util.DateUtils;
import com.cyvotia.app504004.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads RSS 2.0 with the content, dublin core, media RSS and W3C geo extensions.
 */
public class CyvoTiaFeedReader implements FeedReader {

    /**
     * These are matched by exact equality with the parser's namespace, so elements bound to any
     * other URI are skipped, whatever their prefix.
     */
    private static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";
    private static final String NS_DC = "http://purl.org/dc/elements/1.1/";
    private static final String NS_MEDIA = "http://search.yahoo.com/mrss/";
    private static final String NS_GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    @Override
    public Feed read(String url, InputStream in) throws SAXException, IOException {
        try {
            // Xml's parser processes namespaces, so extension elements are told apart by namespace.
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the XML declaration or byte
            // order mark.
            parser.setInput(in, null);
            return readFeed(url, parser);
        } catch (XmlPullParserException e) {
            throw new SAXException("Feed [" + url + "] is not valid XML: " + e.getMessage(), e);
        }
    }

    private Feed readFeed(String url, XmlPullParser parser) throws XmlPullParserException, IOException, SAXException {
        // nextTag skips the prolog, comments and whitespace up to the root start tag. Other text
        // before the root throws XmlPullParserException, which read turns into SAXException.
        parser.nextTag();
        if (!"rss".equals(parser.getName())) {
            throw new SAXException("Feed [" + url + "] is not RSS: root element is [" + parser.getName() + "]");
        }

        Feed feed = new Feed();
        feed.setUrl(url);
        Entity entry = null;
        String guid = null;
        // One timestamp serves the whole read, so every entry of one download shares the same
        // dateCreated and dateModified.
        Date now = new Date();

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String ns = parser.getNamespace();
                String name = parser.getName();
                // Plain RSS elements have no namespace, so an empty namespace selects the RSS
                // branches below.
                boolean rss = StringUtils.isEmpty(ns);

                if (entry == null) {
                    // channel elements sit at depth 3 (rss, channel, element); deeper ones belong to image etc.
                    if (rss && "item".equals(name)) {
                        entry = new Entity();
                        guid = null;
                    } else if (rss && parser.getDepth() == 3) {
                        if ("title".equals(name)) {
                            feed.setTitle(text(parser));
                        } else if ("link".equals(name)) {
                            feed.setBaseUrl(text(parser));
                        } else if ("pubDate".equals(name) || ("lastBuildDate".equals(name) && feed.getPublicationDate() == null)) {
                            feed.setPublicationDate(DateUtils.parseRSSDate(text(parser)));
                        }
                    }
                } else if (rss) {
                    if ("title".equals(name)) {
                        entry.setTitle(text(parser));
                    } else if ("link".equals(name)) {
                        entry.setLink(text(parser));
                    } else if ("guid".equals(name)) {
                        // The guid is held aside until the item ends, because the choice between
                        // guid and link is made only there.
                        guid = text(parser);
                    } else if ("description".equals(name)) {
                        entry.setSummary(text(parser));
                    } else if ("author".equals(name)) {
                        entry.setAuthorName(text(parser));
                    } else if ("category".equals(name)) {
                        // the first category is kept
                        String category = text(parser);
                        if (entry.getCategory() == null) {
                            entry.setCategory(category);
                        }
                    } else if ("pubDate".equals(name)) {
                        entry.setPubdate(DateUtils.parseRSSDate(text(parser)));
                    } else if ("enclosure".equals(name)) {
                        readEnclosure(parser, entry);
                    }
                } else if (NS_CONTENT.equals(ns) && "encoded".equals(name)) {
                    entry.setContent(text(parser));
                } else if (NS_DC.equals(ns) && "creator".equals(name)) {
                    // author wins over dc:creator
                    String creator = text(parser);
                    if (entry.getAuthorName() == null) {
                        entry.setAuthorName(creator);
                    }
                } else if (NS_MEDIA.equals(ns) && "thumbnail".equals(name)) {
                    if (entry.getThumbnailUrl() == null) {
                        entry.setThumbnailUrl(parser.getAttributeValue(null, "url"));
                    }
                } else if (NS_MEDIA.equals(ns) && "content".equals(name)) {
                    // an album item's picture
                    String type = parser.getAttributeValue(null, "type");
                    // For example, medium="image" or type="image/png" qualifies, while
                    // type="video/mp4" does not. The first qualifying picture wins, here or from
                    // an enclosure.
                    if (entry.getImageUrl() == null && ("image".equals(parser.getAttributeValue(null, "medium"))
                            || (type != null && type.startsWith("image/")))) {
                        entry.setImageUrl(parser.getAttributeValue(null, "url"));
                    }
                } else if (NS_GEO.equals(ns) && "lat".equals(name)) {
                    entry.setGeoPointLat(text(parser));
                } else if (NS_GEO.equals(ns) && "long".equals(name)) {
                    entry.setGeoPointLong(text(parser));
                }
            } else if (event == XmlPullParser.END_TAG && entry != null && "item".equals(parser.getName())
                    && StringUtils.isEmpty(parser.getNamespace())) {
                // the guid is the stable id of an item; without one the link stands in
                entry.setUrl(!StringUtils.isEmpty(guid) ? guid : entry.getLink());
                // If neither guid nor link is present, the url stays null.
                entry.setDateCreated(now);
                entry.setDateModified(now);
                feed.addItem(entry);
                entry = null;
            }
            event = parser.next();
        }

        return feed;
    }

    /**
     * Audio and video enclosures become the entry's playable media; an image enclosure its picture.
     */
    private void readEnclosure(XmlPullParser parser, Entity entry) {
        String url = parser.getAttributeValue(null, "url");
        String type = parser.getAttributeValue(null, "type");
        // An enclosure needs both a url and a type. audio/mpeg sets the audio url, video/mp4 the
        // video url, and image/jpeg the picture unless one is already set. Audio and video both
        // write playableMediaType, so the last playable enclosure's type wins.
        if (StringUtils.isEmpty(url) || type == null) {
            return;
        }
        if (type.startsWith("audio/")) {
            entry.setPlayableAudioUrl(url);
            entry.setPlayableMediaType(type);
        } else if (type.startsWith("video/")) {
            entry.setPlayableVideoUrl(url);
            entry.setPlayableMediaType(type);
        } else if (type.startsWith("image/") && entry.getImageUrl() == null) {
            entry.setImageUrl(url);
        }
    }

    /**
     * The element's trimmed text; the parser is left on its end tag.
     */
    private String text(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText throws XmlPullParserException when the element holds child elements, and read
        // turns that into a SAXException for the whole feed. An empty element gives an empty
        // string rather than null.
        return parser.nextText().trim();
    }
}
