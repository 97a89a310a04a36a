/*
 * Tests that stored feed entries beyond max.entries are purged, oldest first, at the next start.
 * The served feed gets 98 old items on top of its 4, is loaded once at 102 rows, and the app is
 * then restarted from its database. The stored list must hold 100 titles ending at Old item 2, and
 * items 0 and 1 must be gone from FeedManager too. The original feed is written back in finally.
 */
package com.cyvotia.app504004.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class FeedEntryPurgeTest extends AppHarness {

	@Test
	public void entriesPastMaxEntriesArePurgedOldestFirstAtTheNextStart() throws Exception {
		// max.entries is 100: the served feed gets 98 older items besides its 4
		File feed = new File(serverRoot, "www/feeds/news.xml");
		String xml = new String(Files.readAllBytes(feed.toPath()), "UTF-8");
		SimpleDateFormat rss = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		rss.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder old = new StringBuilder();
		// Item k is dated k hours after one fixed base instant, so Old item 0 is the oldest and
		// Old item 97 the newest of the added items.
		for (int k = 97; k >= 0; k--) {
			old.append("<item><title>Old item ").append(k).append("</title><link>http://localhost:8585/old/").append(k)
					.append("</link><pubDate>").append(rss.format(new java.util.Date(1704067200000L + k * 3600000L)))
					.append("</pubDate></item>");
		}
		Files.write(feed.toPath(), xml.replace("</channel>", old + "</channel>").getBytes("UTF-8"));
		try {
			ActivityController<MainActivity> controller = startMain();
			ListView list = (ListView) controller.get().findViewById(R.id.feedview);
			// 4 + 98 = 102: the first run lists everything, because the purge happens only at the
			// next start.
			idleUntil("the long list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 102);
			controller.pause().stop().destroy();
			// Tearing the systems down makes the second start read the stored entries afresh.
			tearDownSystems();

			controller = startMain();
			ListView again = (ListView) controller.get().findViewById(R.id.feedview);
			idleUntil("the stored list", () -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
			List<String> titles = titles(again);
			// 102 stored minus 100 kept means two are purged: Old item 0 and Old item 1, the two
			// oldest.
			assertEquals(100, titles.size());
			assertEquals("City council approves new riverside park", titles.get(0));
			assertEquals("Old item 2", titles.get(99));
			assertFalse(titles.contains("Old item 1") || titles.contains("Old item 0"));
			// Looking entries up by URL checks the database itself, not just the rows the adapter
			// shows.
			assertNull(FeedManager.getInstance().loadEntryByUrl("http://localhost:8585/old/0"));
			assertTrue(FeedManager.getInstance().loadEntryByUrl("http://localhost:8585/old/2") != null);
			controller.pause().stop().destroy();
		} finally {
			Files.write(feed.toPath(), xml.getBytes("UTF-8"));
		}
	}
}
