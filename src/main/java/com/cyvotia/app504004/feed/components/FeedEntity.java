/*
 * Join row linking one Feed to one Entity through the foreign columns feed_id and entity_id, with
 * its own generated integer key.
 */
package com.cyvotia.app504004.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    public FeedEntity() {
    }

    public FeedEntity(Feed feed, Entity entity) {
        this.feed = feed;
        this.entity = entity;
    }

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * As foreign fields, only the referenced object's id is stored: Feed's generated integer and
     * Entity's url.
     */
    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final Entity getEntity() {
        return entity;
    }

    public final void setEntity(Entity entity) {
        this.entity = entity;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }
}
