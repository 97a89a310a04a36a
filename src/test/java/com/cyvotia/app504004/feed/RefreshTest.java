/*
 * Tests refreshing the home feed from the options menu and from the drawer's refresh icon, plus
 * the offline case. Between refreshes the served feed is rewritten: first the last item is
 * replaced with a ferry item and the podcast retitled, then the original is restored. Each time
 * the list must follow the served order. With no active network, refresh shows a "No Internet
 * Connection" dialog and sends no request.
 */
package com.cyvotia.app504004.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RefreshTest extends AppHarness {

	@Test
	public void menuAndDrawerRefreshFollowTheServedFeedAndOfflineSaySo() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		MainActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.feedview);
		idleUntil("the home list", () -> list.getChildCount() > 0);

		File feed = new File(serverRoot, "www/feeds/news.xml");
		String xml = new String(Files.readAllBytes(feed.toPath()), "UTF-8");
		// The last <item> is the lighthouse entry, the one to be replaced.
		int lighthouse = xml.lastIndexOf("<item>");
		String added = "<item><title>Ferry timetable changes</title><link>http://localhost:8585/articles/ferry.html</link>"
				+ "<description>New times from Monday.</description><pubDate>Tue, 04 Jun 2024 07:00:00 +0000</pubDate></item>";
		// 7 is the length of "</item>", so the slice drops the lighthouse item whole and splices
		// the ferry item into its place.
		String refreshed = xml.substring(0, lighthouse) + added + xml.substring(xml.indexOf("</item>", lighthouse) + 7);
		Files.write(feed.toPath(), refreshed.replace("Morning briefing podcast", "Evening briefing podcast").getBytes("UTF-8"));

		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		idleUntil("the refreshed list", () -> titles(list).contains("Ferry timetable changes"));
		assertEquals(List.of("City council approves new riverside park", "Evening briefing podcast",
				"Harbour festival in pictures and sound", "Ferry timetable changes"), titles(list));

		// The drawer's refresh icon: the served feed is back to its first form.
		Files.write(feed.toPath(), xml.getBytes("UTF-8"));
		Rect icon = new Rect();
		// getGlobalVisibleRect returns true only once the icon is laid out and visible, and it
		// also fills icon with the icon's screen bounds.
		idleUntil("the refresh icon", () -> activity.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon));
		long now = SystemClock.uptimeMillis();
		// Only a down event at the icon's centre is sent to the slider, and the list then
		// refreshes, so the refresh starts on the down itself.
		activity.findViewById(R.id.slider).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		idleUntil("the list again", () -> titles(list).contains("Lighthouse reopens to visitors"));
		assertEquals(List.of("City council approves new riverside park", "Morning briefing podcast",
				"Harbour festival in pictures and sound", "Lighthouse reopens to visitors"), titles(list));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		int requests = server.requests().size();
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		// Idling the main looper lets the dialog be created before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An unchanged request count proves the offline refresh never reached the server.
		assertEquals(requests, server.requests().size());
		controller.pause().stop().destroy();
	}
}
