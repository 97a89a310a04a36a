/*
 * Caps the number of stored feed entries. The constructor takes the Entity and FeedEntity DAOs
 * from the shared singleton helper. purge reads every entry's url, newest first, and deletes each
 * entry past the cap. The FeedEntity rows pointing at an entry are deleted before the entry
 * itself, so no link is left pointing at a missing row.
 */
package com.cyvotia.app504004.feed;

import android.content.Context;

import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.FeedEntity;
import com.cyvotia.app504004.orm.SingletonOpenHelperManager;
import com.cyvotia.app504004.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Removes stored feed entries beyond a maximum count, with their feed links.
 */
public class FeedEntryPurger {
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, Integer> feedEntityDao;

	public FeedEntryPurger(Context context) throws SQLException {
		OrmLiteSqliteOpenHelper helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		feedEntityDao = helper.getDao(FeedEntity.class);
	}

	/**
	 * Keeps the newest max entries: by publication date, then by the date they were first stored.
	 * Entries without a date sort as oldest.
	 */
	public void purge(int max) throws SQLException {
		QueryBuilder<Entity, String> query = entityDao.queryBuilder();
		// Only the url column is read, and it is enough because delete(entry) works by id and the
		// entry's url is its id.
		query.selectColumns("url");
		query.orderBy("pubdate", false);
		query.orderBy("dateCreated", false);
		List<Entity> entries = query.query();

		// With max 50 and 70 stored, positions 50 to 69 are deleted, which is 20 entries. A max of
		// 0 deletes every entry.
		if (entries.size() > max) {
			List<Entity> old = entries.subList(max, entries.size());
			LogSystem.getLogger().info("Purging [" + old.size() + "] of [" + entries.size() + "] feed entries");
			for (Entity entry : old) {
				DeleteBuilder<FeedEntity, Integer> links = feedEntityDao.deleteBuilder();
				links.where().eq("entity_id", new SelectArg(entry.getUrl()));
				feedEntityDao.delete(links.prepare());
				entityDao.delete(entry);
			}
		}
	}
}
