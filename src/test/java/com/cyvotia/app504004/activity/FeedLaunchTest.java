/*
 * Robolectric tests that start FeedLaunchActivity from outside with a feed URL and an entry id,
 * check it first shows a progress bar, then wait for it to finish and hand off to WebViewActivity
 * with the entry's URL. The page's HTML is read from the WebView's shadow. One case launches
 * before the News feed is stored, the other after MainActivity has stored and listed it. Both rely
 * on AppHarness's stub server on localhost:8585 and its idleUntil helper.
 */
package com.cyvotia.app504004.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FeedLaunchTest extends AppHarness {

	/** Opens the News entry from outside, as a notification does, and returns its page's HTML. */
	private static String launchEntry(String entryUrl) throws Exception {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
				.putExtra("url", "http://localhost:8585/feeds/news.xml")
				.putExtra("id", entryUrl);
		FeedLaunchActivity loading = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
		ViewGroup content = (ViewGroup) shadowOf(loading).getContentView();
		// This check runs right after setup, before the looper is idled, so the progress bar must
		// already be the first child of the content view.
		assertTrue(content.getChildAt(0) instanceof ProgressBar);

		// The activity finishing marks the handoff, so the started intent is read only after that.
		idleUntil("the entry page", () -> loading.isFinishing());
		Intent intent = shadowOf(loading).getNextStartedActivity();
		assertEquals(entryUrl, intent.getStringExtra("entry_url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
		// The entry page is loaded as data with a base URL rather than by URL, so the last
		// loadDataWithBaseURL call holds the rendered HTML.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void launchedWithUrlAndIdShowsLoadingThenTheEntry() throws Exception {
		assertTrue(launchEntry("http://localhost:8585/articles/lighthouse.html").contains("Lighthouse reopens to visitors</h3>"));
	}

	@Test
	public void launchedForAFeedAlreadyStoredOpensTheEntry() throws Exception {
		MainActivity main = startMain().get();
		ListView list = (ListView) main.findViewById(R.id.feedview);
		// Waiting for rows makes sure News is stored before the launch, so this case goes through
		// the stored-feed path.
		idleUntil("News stored and listed", () -> list.getChildCount() > 0);
		assertTrue(launchEntry("http://localhost:8585/articles/park.html").contains("City council approves new riverside park</h3>"));
	}
}
