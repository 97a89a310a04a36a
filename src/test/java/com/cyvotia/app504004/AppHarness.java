/*
 * Shared base for the Robolectric tests. Once per class it copies stubs/server into a temp dir,
 * leaving out the src tree, and starts a StubServer on port 8585 over that copy, so tests can edit
 * or move served files without touching the repo. After each test it tears down the app's
 * singleton systems. It also gives helpers that launch MainActivity, read a feed list's titles,
 * and pump the main looper until a condition holds.
 */
package com.cyvotia.app504004;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.feed.components.Entity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Base of the tests: the app runs in Robolectric from its manifest, talking to the stand-in
 * server on the port the packaged config names, serving a copy of stubs/server that a test may
 * change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	/**
	 * The temp copy that the server serves; serveConfig and some tests write into it.
	 */
	protected static File serverRoot;
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Runs before the Application is created, so the live config finds the server up.
		serverRoot = Files.createTempDirectory("stub-server").toFile();
		Path from = new File("stubs/server").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Paths under stubs/server/src are not copied.
				if (p.startsWith(from.resolve("src"))) continue;
				// Relativizing and then resolving by string puts each path at the same relative
				// spot in the temp dir; the walk visits a directory before its contents, so
				// directories exist before their files are copied.
				Path to = serverRoot.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		server = StubServer.start(8585, serverRoot);
	}

	@AfterClass
	public static void stopServer() {
		// The null check covers a startServer that failed before assigning; clearing the field
		// lets the next class start a fresh server.
		if (server != null) server.stop();
		server = null;
	}

	@After
	public void tearDownSystems() throws Exception {
		// The app's systems are process-wide singletons; a test leaves none behind for the next.
		SystemManager.getInstance().getORMSystem().onDestroy(RuntimeEnvironment.getApplication());
		SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
	}

	protected static ActivityController<MainActivity> startMain() {
		// setup() drives create, start, postCreate, resume and visible, so the activity is fully
		// on screen when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The titles of the entries a feed list holds, in list order. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Runs the main looper, letting the app's background work finish, until the condition holds. */
	protected static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Up to 400 rounds with 25 ms sleeps, about 10 seconds plus idle time; the sleeps let
		// background threads make progress between idles.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(25);
		}
		// fail throws an AssertionError that names what was awaited.
		fail("Timed out waiting for " + what);
	}
}
