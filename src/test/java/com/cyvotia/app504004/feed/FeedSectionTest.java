/*
 * Tests the home feed list: row text, author, date, which media icon each entry shows, theme
 * colours, reloading a recycled thumbnail, and rows read from the database when the stub server is
 * stopped. Further cases pad the feed past the maximum data size to get the error page, and blank
 * one pubDate so that row hides its date. Tests that rewrite news.xml put it back in finally, and
 * the offline case restarts StubServer on port 8585.
 */
package com.cyvotia.app504004.feed;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.config.Theme;
import com.cyvotia.app504004.util.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@Config(qualifiers = "w480dp-h1000dp")
public class FeedSectionTest extends AppHarness {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void homeFeedListsRowsThenShowsThemFromTheDatabaseWithTheServerDown() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		ListView list = (ListView) controller.get().findViewById(R.id.feedview);
		// All four thumbnails must be visible before any row is read, so later checks see fully
		// bound rows.
		idleUntil("rows with thumbnails", () -> list.getChildCount() == 4
				&& java.util.stream.IntStream.range(0, 4).allMatch(i -> shown(list.getChildAt(i), R.id.entryIcon) == View.VISIBLE));

		View park = list.getChildAt(0), podcast = list.getChildAt(1), festival = list.getChildAt(2), lighthouse = list.getChildAt(3);
		assertEquals("The council voted to turn the old rail yard into a riverside park.", text(park, R.id.entryDescription));
		assertEquals("news@localhost (Ann Writer)", text(park, R.id.authorName));
		assertEquals("Ben Host", text(podcast, R.id.authorName));
		assertEquals(View.VISIBLE, shown(park, R.id.pubDate));
		// Formatting with DateUtils.FEED_ENTRY_FORMATTER keeps the expected text in the same
		// pattern, locale and zone as the row.
		assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(new Date(1717401600000L)), text(park, R.id.pubDate));
		int[] icons = { R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon };
		View[] rows = { podcast, festival, lighthouse };
		// This is a diagonal check. Podcast shows only audio, festival only movie, lighthouse only
		// geo, and park none. For example, i=1 (movie) expects VISIBLE only at r=1 (festival).
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, shown(park, icons[i]));
			for (int r = 0; r < 3; r++) {
				assertEquals("row " + r + " icon " + i, r == i ? View.VISIBLE : View.GONE, shown(rows[r], icons[i]));
			}
		}
		Theme theme = SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme();
		assertEquals(0xFF1F3A5F, theme.getDescriptionTitleColor());
		assertEquals(theme.getDescriptionTitleColor(), ((TextView) park.findViewById(R.id.entryTitle)).getCurrentTextColor());
		// The title follows the configured theme colour, while the description is expected at a
		// fixed colour independent of the theme.
		assertEquals(0xFF333333, ((TextView) park.findViewById(R.id.entryDescription)).getCurrentTextColor());
		for (View row : new View[] { park, podcast, festival, lighthouse }) {
			assertEquals(View.VISIBLE, shown(row, R.id.entryIcon));
		}

		// A recycled thumbnail is loaded again instead of being bound.
		SystemManager.getInstance().getCacheSystem().getImageCache().get("http://localhost:8585/images/news-park-thumb.png")
				.getThumbnail().getBitmap().recycle();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		idleUntil("the park thumbnail again", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.entryIcon))
				.getDrawable() instanceof BitmapDrawable d && d.getBitmap() != null && !d.getBitmap().isRecycled());
		controller.pause().stop().destroy();
		// The teardown, followed by stopping the server, leaves the next start only the database
		// to list rows from.
		tearDownSystems();

		server.stop();
		try {
			controller = startMain();
			ListView again = (ListView) controller.get().findViewById(R.id.feedview);
			idleUntil("rows from the database", () -> again.isShown() && again.getChildCount() == 4);
			assertEquals("Lighthouse reopens to visitors", text(again.getChildAt(3), R.id.entryTitle));
			assertEquals(View.VISIBLE, shown(again.getChildAt(3), R.id.entryGeoIcon));
			controller.pause().stop().destroy();
		} finally {
			// The server is restarted under the same field, so later tests find it running.
			server = StubServer.start(8585, serverRoot);
		}
	}

	@Test
	public void feedLargerThanTheMaxDataSizeIsRefused() throws Exception {
		// feed.provider.maxDataSizeBytes is 5,242,880
		File feed = new File(serverRoot, "www/feeds/news.xml");
		byte[] xml = Files.readAllBytes(feed.toPath());
		// 5,300,000 characters inside an XML comment push the feed past 5,242,880 bytes while
		// keeping it well formed, so size alone causes the refusal.
		String padding = "<!--" + "x".repeat(5300000) + "-->";
		Files.write(feed.toPath(), new String(xml, "UTF-8").replace("<channel>", "<channel>" + padding).getBytes("UTF-8"));
		try {
			ActivityController<MainActivity> controller = startMain();
			View error = controller.get().findViewById(R.id.errorview);
			idleUntil("the error page", error::isShown);
			assertEquals("The content is too large to load.", text(error, R.id.error_text));
			controller.pause().stop().destroy();
		} finally {
			Files.write(feed.toPath(), xml);
		}
	}

	@Test
	public void entryWithAnEmptyDateIsListedWithoutOne() throws Exception {
		File feed = new File(serverRoot, "www/feeds/news.xml");
		byte[] xml = Files.readAllBytes(feed.toPath());
		// This must match the park item's pubDate element exactly, or the replace changes nothing.
		String park = "<pubDate>Mon, 03 Jun 2024 08:00:00 +0000</pubDate>";
		Files.write(feed.toPath(), new String(xml, "UTF-8").replace(park, "<pubDate></pubDate>").getBytes("UTF-8"));
		try {
			ActivityController<MainActivity> controller = startMain();
			ListView list = (ListView) controller.get().findViewById(R.id.feedview);
			idleUntil("rows", () -> list.getChildCount() == 4);
			// The park row is found by title rather than a fixed index, since its date is gone.
			View row = list.getChildAt(titles(list).indexOf("City council approves new riverside park"));
			assertEquals(View.GONE, shown(row, R.id.pubDate));
			controller.pause().stop().destroy();
		} finally {
			Files.write(feed.toPath(), xml);
		}
	}
}
