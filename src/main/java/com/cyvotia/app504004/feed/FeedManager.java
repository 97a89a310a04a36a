/*
 * Serves as the single shared entry point for feed loading. load shows the loader view, cancels
 * the previous FeedLoadCallBack and asks the feed store for the url. updateFeedAsync runs
 * updateFeed on an AsyncTask and reports the outcome to the callback. updateFeed downloads through
 * the feed system's provider, creates or updates the Feed row keyed by url, merges the entries
 * through FeedEntryMerger and rewrites the FeedEntity links in feed order. The load methods read
 * feeds, entries and links back through DAOs from the ORM system's helper.
 */
package com.cyvotia.app504004.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.CyvoTiaException;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.callback.FeedLoadCallBack;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.feed.components.FeedEntity;
import com.cyvotia.app504004.feed.provider.FeedProviderResult;
import com.cyvotia.app504004.orm.FeedEntryMerger;
import com.cyvotia.app504004.orm.MergeResult;
import com.cyvotia.app504004.provider.SimpleUrlProvidable;
import com.cyvotia.app504004.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads feeds into the feed and album views, and keeps the stored copy of each feed up to date.
 * Feeds, their entries and the links between them live in the database of the ORM system.
 */
public final class FeedManager {

    private static final FeedManager instance = new FeedManager();

    /**
     * The callback of the last load; a newer load cancels it so a slow load cannot replace the
     * view of a newer one.
     */
    private FeedLoadCallBack lastCallback;

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        return instance;
    }

    /**
     * Shows the feed at url in the feed list.
     */
    public void loadFeed(BaseActivity source, String url, String section, boolean record) {
        // The number is handed to the callback as its loadedMessage; loadAlbum differs only in
        // this number and the view id.
        load(source, url, section, R.id.feedview, 10001, record);
    }

    /**
     * Shows the album at url in the album grid.
     */
    public void loadAlbum(BaseActivity source, String url, String section, boolean record) {
        load(source, url, section, R.id.albumview, 10003, record);
    }

    private void load(BaseActivity source, String url, String section, int listViewId, int loadedMessage,
                      boolean record) {
        // Shows the loader view and swaps the slider's refresh control for its progress indicator
        // before the request starts.
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        source.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        source.findViewById(R.id.slider_refresh).setVisibility(View.GONE);

        if (lastCallback != null) {
            lastCallback.cancel();
        }
        lastCallback = new FeedLoadCallBack(source, url, section, listViewId, R.id.slider, loadedMessage, 10006,
                record);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, lastCallback);
    }

    /**
     * Downloads the feed again in the background. The callback gets onCompleteImmediate when the
     * stored feed was updated, and onError with the result code when it was not.
     */
    public void updateFeedAsync(BaseActivity source, String url, FeedLoadCallBack callback) {
        // An AsyncTask can execute only once, so each call builds a new task.
        new UpdateFeedTask(source, url, callback).execute();
    }

    private final class UpdateFeedTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String url;
        private FeedLoadCallBack callback;

        public UpdateFeedTask(Context context, String url, FeedLoadCallBack callback) {
            this.context = context;
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This runs on the background thread, so onCompleteImmediate and onError are also
                // called off the UI thread.
                FeedProviderResult result = updateFeed(context, url, callback);
                // A result without data becomes onError with the provider's own result code. Any
                // exception, database ones included, becomes RESULT_FAIL_INTERNAL_ERROR.
                if (result.getData() != null) {
                    callback.onCompleteImmediate(result.getData(), result.getResult());
                } else {
                    callback.onError(new CyvoTiaException("Feed [" + url + "] could not be updated"),
                            result.getResult());
                }
            } catch (Exception e) {
                callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
            }
            return null;
        }
    }

    /**
     * Downloads and parses the feed, then stores it: the Feed row by url, its entries merged with
     * the stored ones and linked in feed order. Nothing is stored when the result has no feed.
     */
    public FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) throws SQLException {
        FeedProviderResult result = SystemManager.getInstance().getFeedSystem().getProvider()
                .getData(context, new SimpleUrlProvidable(url), callback);
        Feed feed = result.getData();

        if (feed != null) {
            OrmLiteSqliteOpenHelper helper = getHelper();
            Dao<Feed, Integer> feedDao = helper.getDao(Feed.class);
            Dao<FeedEntity, Integer> feedEntityDao = helper.getDao(FeedEntity.class);

            // A stored row for this url lends its id to the parsed feed, so update overwrites that
            // row instead of adding a second one. The first download creates the row.
            Feed stored = loadFeedByUrl(url);
            feed.setUrl(url);
            // The update time is stamped on every download that yields a feed, even when nothing
            // in it changed.
            feed.setLastUpdated(new Date());
            if (stored == null) {
                feedDao.create(feed);
            } else {
                feed.setId(stored.getId());
                feedDao.update(feed);
            }

            // A feed with no entries still merges an empty list, and its old links are still
            // deleted below, leaving it with no links.
            List<Entity> entries = feed.getEntries() != null ? feed.getEntries() : new LinkedList<Entity>();
            MergeResult merged = new FeedEntryMerger(helper, feed).merge(entries, callback);
            LogSystem.getLogger().info("Feed [" + url + "] merged: " + merged.created + " created, "
                    + merged.updated + " updated, " + merged.deleted + " deleted");

            // the links are written again so their ids follow the feed's order
            DeleteBuilder<FeedEntity, Integer> links = feedEntityDao.deleteBuilder();
            links.where().eq("feed_id", new SelectArg(feed));
            feedEntityDao.delete(links.prepare());
            // loadByFeed orders links by ascending id, so the first entry of the download gets the
            // lowest id and is listed first.
            for (Entity entry : entries) {
                feedEntityDao.create(new FeedEntity(feed, entry));
            }
        }
        return result;
    }

    /**
     * The stored feed with this url, without its entries, or null.
     */
    public Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed, Integer> feedDao = getHelper().getDao(Feed.class);
        QueryBuilder<Feed, Integer> query = feedDao.queryBuilder();
        query.where().eq("url", new SelectArg(url));
        // queryForFirst gives null when no row matches, and the first row when several share the
        // url.
        return feedDao.queryForFirst(query.prepare());
    }

    /**
     * The stored entries of the feed, in feed order.
     */
    public List<Entity> loadByFeed(Feed feed) throws SQLException {
        Dao<Entity, String> entityDao = getHelper().getDao(Entity.class);
        Dao<FeedEntity, Integer> feedEntityDao = getHelper().getDao(FeedEntity.class);

        QueryBuilder<FeedEntity, Integer> query = feedEntityDao.queryBuilder();
        // The feed is compared through the foreign feed_id column, so only its id has to be set.
        query.where().eq("feed_id", new SelectArg(feed));
        query.orderBy("id", true);

        // an array list, since the adapters read rows by position
        List<Entity> entries = new ArrayList<Entity>();
        for (FeedEntity link : query.query()) {
            // Each entry is read again by its url so the full row is returned. A link with no
            // entity, or whose entity row is gone (for example after a purge), is skipped rather
            // than adding null. This costs one query per link.
            Entity entry = link.getEntity() != null ? entityDao.queryForId(link.getEntity().getUrl()) : null;
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The stored entry with this url, or null.
     */
    public Entity loadEntryByUrl(String url) throws SQLException {
        Dao<Entity, String> entityDao = getHelper().getDao(Entity.class);
        // queryForId returns null when no entry has this url.
        return entityDao.queryForId(url);
    }

    private OrmLiteSqliteOpenHelper getHelper() {
        return SystemManager.getInstance().getORMSystem().getHelper();
    }
}
