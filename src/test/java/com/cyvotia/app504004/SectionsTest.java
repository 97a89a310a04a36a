/*
 * Exercises the section drawer on the main screen. The class config adds two sections that fail to
 * load, a missing feed and a page that is not RSS, after the shipped four. The tests check the
 * drawer rows and icons, opening a section, and the Messages section's separate activity. They
 * also check back navigation through visited sections, the error page and the tap that leaves it,
 * a failed refresh shown as a dialog, and the offline error page.
 */
package com.cyvotia.app504004;

import static com.cyvotia.app504004.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.messagepostage.MessagePostageActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The section drawer, back through the sections, and the error page. */
public class SectionsTest extends AppHarness {

	@BeforeClass
	public static void serveTwoBrokenSections() throws Exception {
		// The replacement closes the Messages object, adds two sections and leaves the last one
		// open, so the brace that followed the icon in the shipped file closes it.
		serveConfig("\"icon\": \"messages.png\"", "\"icon\": \"messages.png\"},"
				+ "{\"name\": \"Missing\", \"type\": \"rss\", \"url\": \"http://localhost:8585/feeds/missing.xml\"},"
				+ "{\"name\": \"Not RSS\", \"type\": \"rss\", \"url\": \"http://localhost:8585/articles/park.html\"");
	}

	private static MainActivity startHome() throws Exception {
		MainActivity a = startMain().get();
		ListView list = (ListView) a.findViewById(R.id.feedview);
		// Waits for a non-empty list, not only the flipper, so row views exist for the taps that
		// follow.
		idleUntil("the home list", () -> shown(a) == R.id.feedview && list.getChildCount() > 0);
		return a;
	}

	@Test
	public void drawerListsTheSectionsAndATapOpensOne() throws Exception {
		MainActivity a = startHome();
		tapSection(a, 1);
		idleUntil("the album", () -> shown(a) == R.id.albumview);
		// Choosing a section closes the drawer.
		assertFalse(((SlidingDrawer) a.findViewById(R.id.slider)).isOpened());
		assertEquals("Photos", text(a, R.id.slider_text));

		ListView sections = (ListView) a.findViewById(R.id.section_list);
		// The drawer keeps config order: the shipped four sections, then the two added here.
		String[] names = { "News", "Photos", "About", "Messages", "Missing", "Not RSS" };
		assertEquals(names.length, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((android.widget.TextView) sections.getChildAt(i).findViewById(R.id.sectionName)).getText());
			// only the four shipped sections name an icon
			assertEquals(i < 4, ((android.widget.ImageView) sections.getChildAt(i).findViewById(R.id.sectionIcon)).getDrawable() != null);
		}

		tapSection(a, 3);
		// Row 3 is Messages, which starts MessagePostageActivity with the section's url extra
		// instead of switching the flipper.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://localhost:8585/messages", started.getStringExtra(UiExtra.URL));
	}

	@Test
	public void backStepsThroughTheSectionsThenCloses() throws Exception {
		MainActivity a = startHome();
		tapSection(a, 1);
		idleUntil("the album", () -> shown(a) == R.id.albumview);
		tapSection(a, 0);
		idleUntil("the news", () -> shown(a) == R.id.feedview);

		// Back returns to the previously shown section and restores its drawer label; from the
		// first section it finishes the activity.
		a.onBackPressed();
		idleUntil("the album again", () -> shown(a) == R.id.albumview && text(a, R.id.slider_text).equals("Photos"));
		a.onBackPressed();
		idleUntil("the news again", () -> shown(a) == R.id.feedview && text(a, R.id.slider_text).equals("News"));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedLoadShowsItsReasonAndATapOnTheErrorPageGoesBack() throws Exception {
		MainActivity a = startHome();
		// Row 4 points at a file the server lacks, which gives the not-found message.
		tapSection(a, 4);
		idleUntil("the error page", () -> shown(a) == R.id.errorview);
		assertEquals("The content could not be found.", text(a, R.id.error_text));
		// A tap on the error page returns to the home list with its 4 entries.
		a.findViewById(R.id.errorview).performClick();
		assertEquals(R.id.feedview, shown(a));
		assertEquals(4, ((ListView) a.findViewById(R.id.feedview)).getAdapter().getCount());

		// Row 5 serves HTML rather than a feed, which gives the read-failure message instead.
		tapSection(a, 5);
		idleUntil("the error page", () -> shown(a) == R.id.errorview);
		assertEquals("The feed could not be read.", text(a, R.id.error_text));
	}

	@Test
	public void reloadErrorIsADialogAndNoConnectionHasItsPage() throws Exception {
		MainActivity a = startHome();
		File feed = new File(serverRoot, "www/feeds/news.xml"), moved = new File(serverRoot, "news.xml");
		// Moving the feed out of the served tree makes the refresh fail; finally moves it back
		// even if the wait times out.
		assertTrue(feed.renameTo(moved));
		try {
			shadowOf(a).clickMenuItem(R.id.mnu_refresh);
			idleUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			moved.renameTo(feed);
		}
		assertEquals("The content could not be found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A failed refresh keeps the list on screen and reports through a dialog, not the error
		// page.
		assertEquals(R.id.feedview, shown(a));

		// With no active network, the next section load shows the offline page.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapSection(a, 1);
		idleUntil("the error page", () -> shown(a) == R.id.errorview);
		assertEquals("No Internet Connection", text(a, R.id.error_text));
	}
}
