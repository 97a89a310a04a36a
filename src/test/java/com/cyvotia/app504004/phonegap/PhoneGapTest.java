/*
 * Checks the About section, which opens PhoneGapTabActivity with its own header, drawer and
 * embedded web page. It also checks how a tap or Back in that tab's drawer comes back to
 * MainActivity as a result that sets the section the main screen shows. Because the tab's content
 * is not started for it, the test builds the tab's activity group itself, with one feature flag
 * overridden only while that group is built.
 */
package com.cyvotia.app504004.phonegap;

import static com.cyvotia.app504004.UserSteps.shown;
import static com.cyvotia.app504004.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.config.Section;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PhoneGapTest extends AppHarness {

	@Test
	public void aboutSectionShowsItsAssetPageInTabWithDrawer() throws Exception {
		MainActivity main = startMain().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapTabActivity.class.getName(), intent.getComponent().getClassName());

		PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();
		assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
		ListView sections = (ListView) tab.findViewById(R.id.section_list);
		// The tab repeats the main drawer: four sections, with Messages fourth.
		assertEquals(4, sections.getAdapter().getCount());
		assertEquals("Messages", ((Section) sections.getAdapter().getItem(3)).getSectionName());

		// Robolectric's TabHost keeps the tab's intent without starting it, and LocalActivityManager's
		// launch asks about the SDK sandbox, which Robolectric can't answer: the host's part.
		Intent groupIntent = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The current static value is saved so the finally block can restore it and the override
		// does not reach other tests.
		FeatureFlags original = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// Only the sandbox-context flag is set, to false, on the fake that is installed as Flags'
		// FEATURE_FLAGS while the group is built.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		PhoneGapActivityGroup group;
		try {
			group = Robolectric.buildActivity(PhoneGapActivityGroup.class, groupIntent).setup().get();
		} finally {
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", original);
		}
		// The group registered the page under the id "PhoneGapActivity" with its
		// LocalActivityManager.
		PhoneGapActivity page = (PhoneGapActivity) group.getLocalActivityManager().getActivity("PhoneGapActivity");
		// The WebView is taken as the first child of the page's content frame.
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html", shadowOf(web).getLastLoadedUrl());
		// Opening and closing the asset shows that the loaded URL names a file actually packaged
		// with the app.
		page.getAssets().open("www/8f7f4c1ce7a4f933663d10543562b096/index.html").close();
	}

	/** Opens About from the main screen's drawer, then does what the user does in the tab's drawer. */
	private static void fromAbout(MainActivity main, java.util.function.Consumer<PhoneGapTabActivity> step) {
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();
		// The step must make the tab finish itself. Its result code and intent are then replayed
		// into main, as if the tab had been started for a result.
		step.accept(tab);
		assertTrue(tab.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
	}

	@Test
	public void aTapInTheTabDrawerOpensThatSectionAndBackReturnsToTheOneBefore() throws Exception {
		MainActivity main = startMain().get();
		ListView news = (ListView) main.findViewById(R.id.feedview);
		// News must be shown first, so it is the section before any that the tab opens.
		idleUntil("News", () -> shown(main) == R.id.feedview && news.getChildCount() > 0);

		fromAbout(main, tab -> ((ListView) tab.findViewById(R.id.section_list)).performItemClick(null, 1, 1));
		idleUntil("the Photos grid", () -> shown(main) == R.id.albumview
				&& ((android.widget.GridView) main.findViewById(R.id.albumview)).getChildCount() > 0);
		assertEquals("Photos", text(main, R.id.slider_text));

		fromAbout(main, Activity::onBackPressed);
		// Idling the main looper runs any work the Back result posted before the checks below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(R.id.albumview, shown(main));
		// The history's last entry is still Photos, so Back from the tab neither added nor
		// switched a section.
		assertEquals("Photos", SystemManager.getInstance().getHistorySystem().getLast().section);

		// The first section's position is 0, the same number Back ends with.
		fromAbout(main, tab -> ((ListView) tab.findViewById(R.id.section_list)).performItemClick(null, 0, 0));
		idleUntil("News again", () -> shown(main) == R.id.feedview
				&& "News".equals(text(main, R.id.slider_text)));
	}
}
