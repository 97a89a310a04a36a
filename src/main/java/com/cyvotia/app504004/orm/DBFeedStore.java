package com.cyvotia.app504004.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.FeedManager;
import com.cyvotia.app504004.feed.IFeedStore;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.feed.provider.FeedProviderResult;
import com.cyvotia.app504004.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore{
	
	/**
	 * Holds the most recent load only; getFeed cancels it before starting another.
	 */
	private LoadDBFeedTask task;
	private Context context;

	public DBFeedStore(Context context) {
		this.context = context;
	}

	@Override
	public Feed getFeed(String url) {
		Feed feed = null;
		try {
			feed = loadFeedFromDB(url, false);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		} 
			
		return feed;
	}
	

	/**
	 * Loads a feed without its entries from the db.
	 */
	@Override
	public Feed getFeedShallow(String url){
		Feed feed = null;
		try {
			feed = loadFeedFromDB(url, true);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		} 
			
		return feed;
	}

	@Override
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Entity entity = null;

		try {
			entity = FeedManager.getInstance().loadEntryByUrl(entryUrl);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return entity;
	}

	
	/////////////////////////////////////////////////////////////////////////
	///Async
	/////////////////////////////////////////////////////////////////////////

	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {
		private ICallback<Feed> callback;
		private Feed feed;
		private Exception error;
		private Context context;

		public LoadDBFeedTask(Context context, ICallback<Feed> callback) {
			this.callback = callback;
			this.context = context;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Not found, until the database, the network-unavailable code or a provider result
			// says otherwise.
			int result = Result.RESULT_FAIL_NOT_FOUND;

			try {
				feed = loadFeedFromDB(params[0], false);
				if (feed != null) {
					result = Result.SUCCESS;
				}

				FeedProviderResult providerResult = null;
				// Check for new feed
				if (feed == null) {
					// If network is not available, report an error code
					if (!ConnectionUtils.isNetworkAvailable(context)) {
						result = Result.RESULT_FAIL_NO_CONNECTION;
					}
					// Otherwise fetch the feed
					else {
						// Create a way to capture the error status message
						// text
						ICallback<Feed> feedLoadCallback = null;
						if (callback != null) {
							// Only messages are forwarded. An error is stored so onPostExecute can
							// report it, and completion is signalled by this task, not by the
							// provider.
							feedLoadCallback = new ICallback<Feed>() {

								@Override
								public void onMessage(String message) {
									callback.onMessage(message);
								}

								@Override
								public void onError(Exception e, Integer result) {
									error = e;
								}

								@Override
								public void onCompleteUI(Feed object,
										Integer result) {
								}

								@Override
								public void onCompleteImmediate(Feed object,
										Integer result) {
								}
							};
						}

						// Reached only when the feed is absent from the database and the network
						// is available.
						providerResult = FeedManager.getInstance().updateFeed(
								context, params[0], feedLoadCallback);
						if (providerResult != null){
							result = providerResult.getResult();
						}
					}
				}

				// If feed was found, or update was successful, run immediate
				// handlers
				if (callback != null) {
					// Immediate handlers run on the background thread, before onPostExecute. A
					// feed from the database takes precedence over a provider result.
					if (feed != null) {
						callback.onCompleteImmediate(feed, Result.SUCCESS);
					} else if (providerResult != null) {
						feed = providerResult.getData();
						if (feed != null) {
							callback.onCompleteImmediate(feed, Result.SUCCESS);
						} else if (error == null) {
							// If it failed to load new data, return failure
							callback.onCompleteImmediate(null,
									providerResult.getResult());
						}
					} else {
						callback.onCompleteImmediate(feed, result);
					}
				}
			} catch (Exception e1) {
				// Any exception, including one thrown by a callback, is kept for onPostExecute
				// rather than propagated.
				error = e1;
			}
			return result;
		}

		/**
		 * Passes the load result to the callback.
		 * 
		 * @param result
		 *            result code for the feed load
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// The result is masked with 0x11000000 and compared with the value passed alongside a
			// found feed; any other result goes to the error branch.
			if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
				if (callback != null) {
					if (feed != null) {
						callback.onCompleteUI(feed, Result.SUCCESS);
					} else {
						callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
					}
				}
			} else {
				// Report the error
				if (error != null && callback != null) {
					// A non-success result with no stored exception reaches the callback only
					// through onCompleteImmediate.
					callback.onError(error, result);
				}
			}
		}
	}

	/**
	 * A database helper method that retrieves the latest information for the
	 * feed from the local database.
	 */
	private final Feed loadFeedFromDB(String url, boolean shallow) throws Exception {
		Feed feed = FeedManager.getInstance().loadFeedByUrl(url);
		
		// A shallow load keeps whatever entries loadFeedByUrl returned and skips the entry query.
		if (feed != null && !shallow) {
			List<Entity> entries = FeedManager.getInstance().loadByFeed(feed);
			feed.setEntries(entries);
		}
		
		return feed;
	}

	@Override
	public void getFeed(String url, ICallback<Feed> callback) {
		// If a load is already in progress, cancel it
				if (task != null) {
					cancelLast();
				}
				
				task = new LoadDBFeedTask(context, callback);
				task.execute(new String[] { url });
	}

	@Override
	public void cancelLast() {
		if ( task != null ){
			// Passing true may interrupt the background thread. A cancelled AsyncTask does not
			// call onPostExecute.
			task.cancel(true);
			task = null;
		}
	}

	/**
	 * Blocks the calling thread until doInBackground returns. Exceptions are only printed.
	 */
	public final void waitForGet() {
		// Wait until last async callback finishes if it's running.
		if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			try {
				task.get();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}
}
