/*
 * Tests the order of config sources. A freshly downloaded live config wins; the cached
 * live_config.json in the app's files dir is used when the server is down; the packaged config is
 * used when that cache is gone too. The second test checks the loader's max-life freshness and
 * that an unparseable download is not cached.
 */
package com.cyvotia.app504004;

import static com.cyvotia.app504004.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Application;

import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.config.LiveJSONConfigLoader;
import com.cyvotia.app504004.net.URLDownloader;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The live config from the app's host, its cached copy and the packaged config. */
public class ConfigTest extends AppHarness {

	@After
	public void serveTheShippedConfig() throws Exception {
		// Writes the shipped config back unchanged, undoing any edit a test made.
		serveConfig("", "");
	}

	private static String titleAfterRestart() {
		// Tearing down the systems makes the next start load the config again, as after a process
		// restart.
		SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = startMain();
		String title = text(controller.get(), R.id.titletext);
		controller.pause().stop().destroy();
		return title;
	}

	@Test
	public void liveConfigWinsThenTheCachedCopyThenThePackagedOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		serveConfig("Sample Reader (live)", "Sample Reader (changed)");
		assertEquals("Sample Reader (changed)", titleAfterRestart());

		// With the server down the download fails, so the changed name must come from the cached
		// copy.
		server.stop();
		try {
			assertEquals("Sample Reader (changed)", titleAfterRestart());
			assertTrue(new File(app.getFilesDir(), "live_config.json").delete());
			// With both live sources gone, the packaged config's name shows.
			assertEquals("Sample Reader", titleAfterRestart());
		} finally {
			// Restarted in finally, so later tests in the class still have a server.
			server = StubServer.start(8585, serverRoot);
		}
	}

	@Test
	public void freshCachedCopySkipsTheDownloadAndABrokenOneIsNotCached() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", "http://localhost:8585", "100");
		loader.init(app);
		loader.setDownloader(new URLDownloader(app));
		serveConfig("Sample Reader (live)", "Sample Reader (changed)");

		// With a 60-minute life, the copy cached at app start, still holding the live name, counts
		// as fresh, so no request is made.
		loader.setMaxLifeMinutes(60);
		int requests = server.requests().size();
		assertEquals("Sample Reader (live)", loader.loadConfig(app).getAppName());
		assertEquals(requests, server.requests().size());

		// This breaks the JSON. With a life of 0 the loader downloads (one more request), yet the
		// earlier cached name still comes back, so the broken text was not cached.
		serveConfig("{", "[");
		loader.setMaxLifeMinutes(0);
		assertEquals("Sample Reader (live)", loader.loadConfig(app).getAppName());
		assertEquals(requests + 1, server.requests().size());
	}
}
