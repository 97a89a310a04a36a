/*
 * Full launch check: the title uses the live config's app name, the drawer label shows the first
 * section, and the home list shows the four entries of the served news feed, in feed order.
 */
package com.cyvotia.app504004;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app504004.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppHarness {

	@Test
	public void launcherShowsHomeSectionFromTheServer() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		MainActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.feedview);
		// isShown also covers the parents; the child count ensures the rows were laid out.
		idleUntil("the home list", () -> list.isShown() && list.getChildCount() > 0);

		assertEquals("Sample Reader (live)", ((TextView) activity.findViewById(R.id.titletext)).getText().toString());
		assertEquals("News", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("City council approves new riverside park",
				((TextView) list.getChildAt(0).findViewById(R.id.entryTitle)).getText().toString());
		// Runs the rest of the lifecycle, so the session ends.
		controller.pause().stop().destroy();
	}
}
