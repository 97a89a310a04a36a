/*
 * Checks what the app reports to its crash reporter and analytics agent, by reading the log that
 * Robolectric captures for each tag. At start, the crash reporter gets init and then a JSON
 * metadata object. The agent opens a session and logs a SESSION event with the same keys, and
 * stopping the activity ends the session. The second test shows that ErrorHandler sends exceptions
 * to the agent's log only between the start and the end of a session.
 */
package com.cyvotia.app504004;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.error.ErrorHandler;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppHarness {

	private static List<String> logged(String tag) {
		// Gives only the messages for one tag, in logging order; the list is a snapshot, so call
		// again after more logging.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void sessionEventAndCrashMetadataAreReported() {
		ActivityController<MainActivity> controller = startMain();
		List<String> crash = logged("Crittercism");
		assertEquals("init sample-crittercism-id", crash.get(0));
		assertEquals("setMetadata {\"APP_ID\":\"504004\",\"BUILD_ID\":\"100\",\"USER_ID\":\"sample-user\","
				+ "\"Display name\":\"Sample Reader (live)\",\"Revision\":\"1.0\"}", crash.get(1));
		List<String> flurry = logged("FlurryAgent");
		assertTrue(flurry.contains("onStartSession sample-flurry-id"));
		// The SESSION event must be the last message logged under the tag so far.
		String event = flurry.get(flurry.size() - 1);
		assertTrue(event, event.startsWith("logEvent SESSION {") && event.contains("APP_ID=504004")
				&& event.contains("BUILD_ID=100") && event.contains("USER_ID=sample-user")
				&& event.contains("Display name=Sample Reader (live)") && event.contains("Revision=1.0"));

		controller.pause().stop();
		// Indexing at the earlier size picks the first message logged after stop, which must be
		// the end of the session.
		assertEquals("onEndSession", logged("FlurryAgent").get(flurry.size()));
		controller.destroy();
	}

	@Test
	public void errorsAreReportedOnlyWhileASessionRuns() {
		ActivityController<MainActivity> controller = startMain();
		ErrorHandler.handleException(new IllegalStateException("feed store closed"));
		ErrorHandler.handleException(new NullPointerException());
		List<String> errors = logged("FlurryAgent").stream().filter(m -> m.startsWith("onError")).collect(Collectors.toList());
		assertEquals(2, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("onError feed store closed (IllegalStateException): java.lang.IllegalStateException: feed store closed"));
		// An exception with no message is reported with its simple class name in place of the
		// message.
		assertTrue(errors.get(1).startsWith("onError NullPointerException (NullPointerException): "));
		// The stack trace is cut at 255 characters.
		assertTrue(errors.get(0).length() <= "onError feed store closed (IllegalStateException): ".length() + 255);

		controller.pause().stop();
		ErrorHandler.handleException(new IllegalStateException("after the session"));
		// The count stays at 2, so the error raised after stop was not reported.
		assertEquals(2, logged("FlurryAgent").stream().filter(m -> m.startsWith("onError")).count());
		controller.destroy();
	}
}
