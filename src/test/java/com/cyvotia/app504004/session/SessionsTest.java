/*
 * Checks usage reporting across simulated restarts. The first start sends one new-user GET, and
 * each start sends its session. While the server is down, each start's session stays as a session_
 * file in the app's files directory. Once the server returns, all waiting sessions are sent, and
 * only the session_download record is left on disk.
 */
package com.cyvotia.app504004.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app504004.AppHarness;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class SessionsTest extends AppHarness {

	private static final String[] ONLY_DOWNLOAD_RECORD = {"session_download"};
	/** Requests this test's server handled before the test began. */
	private int before = server.requests().size();

	private long hits(String path) {
		return server.requests().stream().skip(before)
				.filter(r -> r.startsWith("GET " + path + "?udid=null&app=504004&build=100&k=")).count();
	}

	private static String[] sessionFiles() {
		String[] names = RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.startsWith("session_"));
		// File.list gives no order, so the names are sorted: session_download comes before every
		// session_open file.
		Arrays.sort(names);
		return names;
	}

	/** Starts the app again as a new process would, and waits until its sessions are sent. */
	private void restartUntilSent() throws Exception {
		long sent = hits("/analytics/log_application_session");
		tearDownSystems();
		startMain();
		// The wait needs both a new session hit beyond the count taken before the restart and the
		// files reduced to the download record.
		idleUntil("the sessions sent, the download record kept", () -> hits("/analytics/log_application_session") > sent
				&& Arrays.equals(ONLY_DOWNLOAD_RECORD, sessionFiles()));
	}

	@Test
	public void downloadPingedOnFirstStartAndEachStartSendsItsSession() throws Exception {
		restartUntilSent();
		assertEquals(1, hits("/analytics/log_application_new_user"));
		assertEquals(1, hits("/analytics/log_application_session"));
		restartUntilSent();
		assertEquals(1, hits("/analytics/log_application_new_user"));
		assertEquals(2, hits("/analytics/log_application_session"));
	}

	@Test
	public void sessionsStayOnDiskUntilTheServerTakesThem() throws Exception {
		server.stop();
		for (int start = 1; start <= 3; start++) {
			// The first start leaves two files, the download record and one session, and each
			// later start adds one more.
			int files = start + 1;
			tearDownSystems();
			startMain();
			idleUntil("the unsent sessions on disk", () -> sessionFiles().length == files);
		}
		Thread.sleep(300);
		assertEquals("session_download", sessionFiles()[0]);
		assertTrue(sessionFiles()[3].startsWith("session_open"));

		server = StubServer.start(8585, serverRoot);
		// The new server's request list starts empty, so the offset taken from the stopped server
		// no longer applies.
		before = 0;
		// Each of the three left unsent once, and this start's own; the download record stays, marked sent.
		restartUntilSent();
		assertEquals(1, hits("/analytics/log_application_new_user"));
		// Four is the three sessions left unsent plus this start's own. The download record is not
		// sent again as a new user.
		assertEquals(4, hits("/analytics/log_application_session"));
		restartUntilSent();
		assertEquals(1, hits("/analytics/log_application_new_user"));
	}
}
