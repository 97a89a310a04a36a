/*
 * Navigates between app screens and records visited locations in a History. Every navigation
 * passes through the private go, which first optionally appends the location. It then starts an
 * activity, asks FeedManager to load a feed or album, or tells the view system to show the view
 * ID. Back navigation takes entries from History and shows them without recording them again, and
 * last holds the most recent location added or returned.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.UiExtra;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.feed.FeedManager;
import com.cyvotia.app504004.history.History;
import com.cyvotia.app504004.history.HistoryLocation;
import com.cyvotia.app504004.messagepostage.MessagePostageActivity;
import com.cyvotia.app504004.phonegap.PhoneGapTabActivity;

public class HistorySystem extends BaseSystem {

	private History history;
	/**
	 * Updated by each addition and by each successful previous or peek.
	 */
	private HistoryLocation last;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}

	public boolean goToPrevious(BaseActivity source) {

		boolean went = false;
		if (history != null) {
			// Showing the previous location passes record as false, so the entry is not appended
			// again.
			HistoryLocation location = history.previous();
			if (location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				went = true;
			}
		}
		return went;
	}

	/**
	 * Moves back in history without showing anything.
	 */
	public boolean popPrevious() {
		if (history != null) {
			HistoryLocation location = history.previous();
			if (location != null) {
				last = location;
				return true;
			}
		}
		return false;
	}

	public boolean popPrevious(String url) {
		if (history != null) {
			HistoryLocation location = history.peekPrevious();
			// Pops only when the previous entry's URL equals the given one; otherwise it returns
			// false and history is left unchanged.
			if (location != null && location.url.equals(url)) {
				return popPrevious();
			}
		}
		return false;
	}

	/**
	 * Same as goToPrevious, except it calls peekPrevious instead of previous.
	 */
	public boolean sneakPrevious(BaseActivity source) {
		boolean went = false;
		if (history != null) {
			HistoryLocation location = history.peekPrevious();
			if (location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				went = true;
			}
		}
		return went;
	}

	public final void go(BaseActivity source, HistoryLocation location) {
		go(source, location.url, location.section, location.view);
	}

	/**
	 * Shows the location without adding it to history.
	 */
	public final void reload(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, false);
	}

	public final void go(BaseActivity source, String url, String section,
			int view) {
		go(source, url, section, view, true);
	}

	private final void go(BaseActivity source, String url, String section,
			int view, boolean record) {
		// conditionally add to history; only add canonical views; exclude
		// overlays
		if (record && view != ViewSystem.MESSAGE_POSTAGE && view != ViewSystem.PHONEGAP) {
			last = history.add(url, section, view);
		}
		switch (view) {
		case ViewSystem.MESSAGE_POSTAGE:
			// open the message postage screen
			Intent intentToPass = new Intent(source, MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intentToPass.putExtra(UiExtra.URL, url);
			source.startActivity(intentToPass);
		break;
		case ViewSystem.PHONEGAP:
			// PhoneGap
			Intent i = new Intent(source, PhoneGapTabActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle b = new Bundle();
			b.putString("section", section);
			i.putExtras(b);
			// The tapped section comes back to the caller's onActivityResult.
			source.startActivityForResult(i, 100);
			break;
		case R.id.feedview:
			// go to given feed url
			FeedManager.getInstance().loadFeed(source, url, section, record);
			break;
		case R.id.albumview:
			// special case, go to given album
			FeedManager.getInstance().loadAlbum(source, url, section, record);
			break;
		default:
			// go to the requested view
			SystemManager.getInstance().getViewSystem().showView(view);
		}
	} // end go

	public final HistoryLocation getLast() {
		return last;
	}

}
