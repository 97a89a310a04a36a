/*
 * Static helpers shared by the tests. They read which flipper child the main screen shows and the
 * text of a TextView. They open the section drawer from the menu and tap a row, and they rewrite
 * the served live config from the shipped file with one substitution.
 */
package com.cyvotia.app504004;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** What a user does and sees on the main screen, and the live config the stand-in server serves. */
public final class UserSteps {

	/** The id of the view the main screen's flipper shows. */
	public static int shown(Activity a) {
		// Gives the id of the current child, for example R.id.feedview or R.id.errorview.
		return ((ViewFlipper) a.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Menu "Sections", then a tap on the drawer's row. */
	static void tapSection(Activity a, int row) {
		SlidingDrawer drawer = (SlidingDrawer) a.findViewById(R.id.slider);
		shadowOf(a).clickMenuItem(R.id.mnu_sections);
		// The drawer opens over time, so the main looper is idled in 50 ms steps, at most 30 times
		// (about 1.5 seconds), until the drawer reports opened.
		for (int i = 0; i < 30 && !drawer.isOpened(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		ListView list = (ListView) a.findViewById(R.id.section_list);
		// The row index is used as both position and id; getChildAt needs the row to be laid out,
		// so rows beyond the visible ones cannot be tapped.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Serves the shipped live config with one text replaced. */
	static void serveConfig(String from, String to) throws Exception {
		// Always starts from the shipped file, so edits never stack: each call discards earlier
		// ones.
		String json = new String(Files.readAllBytes(new File("stubs/server/www/config/100/config.json").toPath()), "UTF-8");
		// replace swaps every occurrence, not only the first.
		Files.write(new File(AppHarness.serverRoot, "www/config/100/config.json").toPath(), json.replace(from, to).getBytes("UTF-8"));
	}
}
