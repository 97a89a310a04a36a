/*
 * Represents a feed stored through ORMLite in the table Feed, plus an in-memory list of its items
 * that is not stored with it. addItem builds both the ordered entry list and a url-keyed map of
 * the same items, which get and findByUrl read. setEntries replaces only the list.
 */
package com.cyvotia.app504004.feed.components;

import com.cyvotia.app504004.orm.IEntity;
import com.cyvotia.app504004.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

    /**
     * The database key is this generated integer, while getIdentifier returns url instead.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String baseUrl;

    @DatabaseField
    private String title;

    @DatabaseField
    private String feedId;

    @DatabaseField
    private Date publicationDate;

    @DatabaseField
    private Date lastUpdated;

    @DatabaseField(canBeNull = false)
    private int status = 0;

    /**
     * Neither field is annotated, so ORMLite does not persist them; entries stays null until
     * addItem or setEntries, idMap until an item with a non-empty url is added.
     */
    private List<Entity> entries;

    private Map<String, Entity> idMap;

    @Override
    public String getIdentifier() {
        return url;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    /**
     * Replaces the list only; idMap keeps items from earlier addItem calls, so findByUrl may not
     * match the new entries.
     */
    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Date getPublicationDate() {
        return publicationDate;
    }

    public final void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getFeedId() {
        return feedId;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final Date getLastUpdated() {
        return lastUpdated;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final Entity get(int index) {
        // Returns null when there are no entries or the index is past the end; a negative index
        // reaches List.get and throws.
        return entries != null && entries.size() > index ? entries.get(index) : null;
    }

    public final Entity findByUrl(String id) {
        return idMap != null ? idMap.get(id) : null;
    }

    public synchronized void addItem(Entity rssItem) {
        if (entries == null) {
            entries = new LinkedList<Entity>();
        }

        entries.add(rssItem);

        // Items with an empty url go into the list but not the map; a repeated url keeps both list
        // entries, and the map points to the later one.
        if (!StringUtils.isEmpty(rssItem.getUrl())) {
            if (idMap == null) {
                idMap = new TreeMap<String, Entity>();
            }

            idMap.put(rssItem.getUrl(), rssItem);
        }
    }
}
