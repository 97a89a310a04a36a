/*
 * Runs in the background: execute must get a Context first, which is used to build the
 * FeedEntryPurger. A SQLException from building the purger or from purging goes to ErrorHandler.
 */
package com.cyvotia.app504004.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.error.ErrorHandler;

import java.sql.SQLException;

/**
 * Purges stored feed entries beyond the configured maximum in the background.
 */
public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... params) {
		FeedEntryPurger purger;
		try {
			purger = new FeedEntryPurger(params[0]);
			// The limit is 100 when the max.entries property is not set.
			int max=SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries",100);
			purger.purge(max);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		
		return null;
	}
}
