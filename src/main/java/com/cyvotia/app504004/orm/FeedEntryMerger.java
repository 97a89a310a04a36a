/*
 * Fills in EntityMerger's hooks over two ORMLite DAOs: entities keyed by url, and FeedEntity links
 * tying them to this feed. getAllIdentifiers lists the urls linked to the feed, and
 * getMatchingIdentifiers finds which new entries already have a stored row. delete, create and
 * update then apply the merge one row at a time. Each SQLException is handed to ErrorHandler and
 * the loop moves on, so the returned counts cover only the rows that went through.
 */
package com.cyvotia.app504004.orm;

import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Merges the newly read entries of one feed with the entries stored for it. The stored entries are
 * those the feed links to through FeedEntity; deleting an entry also removes its links.
 */
public class FeedEntryMerger extends EntityMerger<Entity, String> {
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, Integer> feedEntityDao;
	private Feed feed;

	/**
	 * @param helper open helper whose DAOs are used
	 * @param feed the stored feed the entries belong to
	 */
	public FeedEntryMerger(OrmLiteSqliteOpenHelper helper, Feed feed) throws SQLException {
		this.entityDao = helper.getDao(Entity.class);
		this.feedEntityDao = helper.getDao(FeedEntity.class);
		this.feed = feed;
	}

	/**
	 * An entry matches when a stored row has its url, whichever feed links to it, since the url is
	 * the primary key.
	 */
	@Override
	public Collection<String> getMatchingIdentifiers(Collection<Entity> newEntities) {
		List<String> ids = new LinkedList<String>();
		for (Entity entity : newEntities) {
			try {
				// An entry without a url is never matched. The check costs one query per new
				// entry.
				if (entity.getUrl() != null && entityDao.queryForId(entity.getUrl()) != null) {
					ids.add(entity.getUrl());
				}
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return ids;
	}

	@Override
	public Collection<String> getAllIdentifiers() {
		// The set drops repeated urls from several links while keeping the query order.
		Collection<String> ids = new LinkedHashSet<String>();
		// A feed that was never stored has no id and so no links, and yields an empty set.
		if (feed.getId() != null) {
			try {
				QueryBuilder<FeedEntity, Integer> query = feedEntityDao.queryBuilder();
				// The feed is bound as a SelectArg against the feed_id column of the link table.
				query.where().eq("feed_id", new SelectArg(feed));
				for (FeedEntity link : query.query()) {
					if (link.getEntity() != null) {
						ids.add(link.getEntity().getUrl());
					}
				}
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return ids;
	}

	@Override
	public int delete(Collection<String> ids) {
		int deleted = 0;
		for (String id : ids) {
			if (delete(id)) {
				deleted++;
			}
		}
		return deleted;
	}

	@Override
	public boolean delete(String id) {
		boolean deleted = false;
		try {
			DeleteBuilder<FeedEntity, Integer> links = feedEntityDao.deleteBuilder();
			// The links are removed before the entity row, so no FeedEntity is left pointing at a
			// deleted entity. This removes the entity's links from every feed, not just this one.
			links.where().eq("entity_id", new SelectArg(id));
			feedEntityDao.delete(links.prepare());

			List<String> single = new LinkedList<String>();
			single.add(id);
			// Returns true only when a row was actually removed. The links are deleted even when
			// no entity row exists.
			deleted = entityDao.deleteIds(single) > 0;
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return deleted;
	}

	@Override
	public int create(Collection<Entity> entities) {
		int created = 0;
		for (Entity entity : entities) {
			try {
				// Only the Entity row is written; no FeedEntity link is created here. An entity
				// that fails to insert, for example because its url already exists, is logged and
				// skipped.
				created += entityDao.create(entity);
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return created;
	}

	/**
	 * The stored creation date is kept; every other column takes the new value.
	 */
	@Override
	public int update(Collection<Entity> entities) {
		int updated = 0;
		for (Entity entity : entities) {
			try {
				// One lookup per entry. If the stored row has a creation date, that date is copied
				// onto the new entity so the update below does not overwrite it.
				Entity stored = entityDao.queryForId(entity.getUrl());
				if (stored != null && stored.getDateCreated() != null) {
					entity.setDateCreated(stored.getDateCreated());
				}
				// The update matches on the url. When no row has that url it adds 0 to the count.
				updated += entityDao.update(entity);
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return updated;
	}
}
