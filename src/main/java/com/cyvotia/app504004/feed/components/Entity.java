/*
 * Maps one feed item to the ORMLite table Entity, keyed by its url, with text, media link,
 * location, author and timestamp columns. It is a plain holder: each accessor reads or writes one
 * field with no checks, Feed.addItem uses getUrl to index items, and getIdentifier and getStatus
 * satisfy IEntity.
 */
package com.cyvotia.app504004.feed.components;

import com.cyvotia.app504004.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {

    /**
     * The url is the table's primary key and also what getIdentifier returns, so two items with
     * the same url map to the same row.
     */
    @DatabaseField(id = true)
    private String url = null;

    @DatabaseField
    private String link = null;

    @DatabaseField
    private String title = null;

    @DatabaseField
    private String content = null;

    @DatabaseField
    private String summary = null;

    @DatabaseField
    private String thumbnailUrl = null;

    @DatabaseField
    private String imageUrl = null;

    @DatabaseField
    private String category = null;

    @DatabaseField
    private Date pubdate = null;

    /**
     * The three playable fields are independent strings; no code here ties the media type to
     * either url or checks that one is set.
     */
    @DatabaseField
    private String playableAudioUrl = null;

    @DatabaseField
    private String playableVideoUrl = null;

    @DatabaseField
    private String playableMediaType = null;

    /**
     * Latitude and longitude are kept as strings; nothing here parses or range-checks them.
     */
    @DatabaseField
    private String geoPointLat = null;

    @DatabaseField
    private String geoPointLong = null;

    @DatabaseField
    private String authorName;

    /**
     * Declared non-null in the table and starting at 0, so an entity whose setStatus was never
     * called is stored with status 0.
     */
    @DatabaseField(canBeNull = false)
    private int status = 0;

    /**
     * The two bookkeeping dates have no initializer and stay null until set; nothing in this class
     * fills them.
     */
    @DatabaseField
    private Date dateModified;

    @DatabaseField
    private Date dateCreated;

    @Override
    public String getIdentifier() {
        return url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String image) {
        this.imageUrl = image;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Feed.addItem keys its lookup map by the url at the time of adding, so changing it afterwards
     * leaves findByUrl finding this item under the old value and changes which row it maps to.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(Date pubdate) {
        this.pubdate = pubdate;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    public final void setPlayableMediaType(String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Date getDateModified() {
        return dateModified;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
