/*
 * Tests the image cache behind feed thumbnails. It covers loading through the home list, a 404
 * leaving the row icon hidden, saving and restoring across a restart, TTL and byte-capacity
 * reaping, a race in the background loader's queue, MD5 file naming on many threads, and restoring
 * a saved entry whose key is null. Private fields (queue, runner) are reached by reflection, and
 * the loader thread is coordinated through CountDownLatches. The tall 480x1000dp qualifier lets
 * all four rows be laid out at once.
 */
package com.cyvotia.app504004.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.cache.async.AsyncTTLCache;
import com.cyvotia.app504004.cache.async.CacheableLoadDataTaskQueue;
import com.cyvotia.app504004.cache.store.DiskCacheStore;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.image.cache.ImageCache;
import com.cyvotia.app504004.image.cache.ImageCacheRef;
import com.cyvotia.app504004.util.HashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h1000dp")
public class ImageCacheTest extends AppHarness {

	/**
	 * Base of the stub server's image URLs; cache keys are the full URLs built from it.
	 */
	private static final String IMAGES = "http://localhost:8585/images/";

	private static int icon(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.entryIcon).getVisibility();
	}

	/**
	 * getDeclaredField sees only fields declared in the given class, so callers pass the class
	 * that declares the field, not the runtime class.
	 */
	private static Object field(Object of, Class<?> in, String name) throws Exception {
		Field f = in.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/** On the loader's background thread: says it started, waits for go, then counts done. */
	private static ICallback<ImageCacheRef> loaded(CountDownLatch started, CountDownLatch go, CountDownLatch done) {
		return new ICallback<ImageCacheRef>() {
			public void onCompleteImmediate(ImageCacheRef data, Integer result) {
				started.countDown();
				try {
					// Blocking here holds the loader thread inside this task until the test
					// releases go. An interrupt is swallowed and done is still counted down.
					go.await();
				} catch (InterruptedException e) {
				}
				done.countDown();
			}
			public void onCompleteUI(ImageCacheRef data, Integer result) {}
			public void onError(Exception e, Integer result) {}
			public void onMessage(String text) {}
		};
	}

	@Test
	public void thumbnailsLoadThroughTheCacheWhichIsSavedRestoredAndReaped() throws Exception {
		// The park item's thumbnail is missing on the server
		File feed = new File(serverRoot, "www/feeds/news.xml");
		String xml = new String(Files.readAllBytes(feed.toPath()), "UTF-8");
		// The rewritten feed makes one thumbnail request fail; the finally block below puts the
		// original bytes back for later tests.
		Files.write(feed.toPath(), xml.replace("news-park-thumb.png", "missing-thumb.png").getBytes("UTF-8"));
		try {
			ActivityController<MainActivity> controller = startMain();
			ListView list = (ListView) controller.get().findViewById(R.id.feedview);
			idleUntil("thumbnails", () -> list.getChildCount() == 4
					&& icon(list, 1) == View.VISIBLE && icon(list, 2) == View.VISIBLE && icon(list, 3) == View.VISIBLE);
			assertTrue(server.requests().contains("GET /images/missing-thumb.png 404"));
			// The park row is row 0, as the title check confirms. Its thumbnail got a 404, so its
			// icon stays GONE while the other three show.
			assertEquals(View.GONE, icon(list, 0));
			assertEquals("City council approves new riverside park",
					((TextView) list.getChildAt(0).findViewById(R.id.entryTitle)).getText().toString());
			controller.pause().stop().destroy();
			// Tearing the systems down drops the in-memory cache, so the next start must restore
			// it from disk.
			tearDownSystems();

			// Restored on the next start, before any row asks for its picture
			controller = startMain();
			Context app = RuntimeEnvironment.getApplication();
			ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
			List<String> kept = Arrays.asList(IMAGES + "news-podcast-thumb.png", IMAGES + "news-festival-thumb.png",
					IMAGES + "news-lighthouse-thumb.png");
			for (String url : kept) {
				// A positive last-load time shows each restored ref kept its saved state; this is
				// checked before any row binds and loads again.
				assertTrue(url, cache.get(url).getLastTimeLoadedFromProvider() > 0);
			}

			// Expired at its TTL when the reaper runs: entry and files go
			ImageCacheRef podcast = cache.get(kept.get(0));
			File image = podcast.getFile(app), thumb = podcast.getThumbnailFile(app);
			assertTrue(image.exists() && thumb.exists());
			// Putting the ref back with a TTL of 1 and then sleeping 5 ms leaves it past its TTL
			// when reap runs, so both its entry and its files are removed.
			cache.put(kept.get(0), podcast, 1);
			Thread.sleep(5);
			cache.reap();
			assertFalse(cache.keySet().contains(kept.get(0)));
			assertFalse(image.exists() || thumb.exists());

			// Past the byte capacity the least recently used go first
			ImageCacheRef festival = cache.get(kept.get(1));
			// The capacity is set to exactly festival's size, so only one of the two remaining
			// entries fits. Festival was just read and so is the more recently used; lighthouse is
			// evicted.
			cache.setMaxCapacityBytes(festival.getSizeInBytes(app));
			cache.reap();
			assertTrue(cache.keySet().contains(kept.get(1)));
			assertFalse(cache.keySet().contains(kept.get(2)));
			controller.pause().stop().destroy();
		} finally {
			Files.write(feed.toPath(), xml.getBytes("UTF-8"));
		}
	}

	@Test
	public void aLoadQueuedJustAsTheLoaderRunsOutOfWorkStillRuns() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		ListView list = (ListView) controller.get().findViewById(R.id.feedview);
		idleUntil("thumbnails", () -> list.getChildCount() == 4
				&& IntStream.range(0, 4).allMatch(i -> icon(list, i) == View.VISIBLE));
		ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
		// The queue field is declared on AsyncTTLCache and runner on CacheableLoadDataTaskQueue,
		// hence the two lookups.
		Thread runner = (Thread) field(field(cache, AsyncTTLCache.class, "queue"), CacheableLoadDataTaskQueue.class, "runner");
		// done starts at 2, one count per load, so it reaches zero only if both loads run.
		CountDownLatch started = new CountDownLatch(1), go = new CountDownLatch(1), done = new CountDownLatch(2);
		cache.get(IMAGES + "photo-1-thumb.png", loaded(started, go, done));
		// This waits until the first load is running on the loader thread before its monitor is
		// taken.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		synchronized (runner) {
			// The first load ends, the loader finds the queue empty and stops at its lock; then the
			// second is queued
			go.countDown();
			// The runner can only be BLOCKED here by waiting for the monitor this test holds, so
			// the loop ends once it has reached that lock.
			while (runner.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			cache.get(IMAGES + "photo-2-thumb.png", loaded(started, go, done));
		}
		// If the second load were dropped in that window, done would stay at 1 and this
		// five-second wait would fail.
		assertTrue("the second load ran", done.await(5, TimeUnit.SECONDS));
		controller.pause().stop().destroy();
	}

	@Test
	public void fileNamesHashedOnSeveralThreadsAtOnceAreRight() {
		String[] urls = { IMAGES + "photo-1.jpg", IMAGES + "photo-2.jpg" };
		String[] names = { HashUtils.getMd5Hash(urls[0]), HashUtils.getMd5Hash(urls[1]) };
		// 100000 parallel hashes alternate between the two URLs; any digest state shared between
		// threads would sooner or later give a wrong name.
		assertTrue(IntStream.range(0, 100000).parallel().allMatch(i -> HashUtils.getMd5Hash(urls[i % 2]).equals(names[i % 2])));
	}

	@Test
	public void anEntrySavedWithANullValueIsRestored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = Files.createTempDirectory("store").toFile();
		// The anonymous subclass points the store at a temporary directory, so save and restore do
		// not touch the app's own store.
		DiskCacheStore<String, ImageCacheRef, ImageCache> store = new DiskCacheStore<String, ImageCacheRef, ImageCache>("image.cache") {
			@Override
			public File getStorePath(Context context) {
				return dir;
			}
		};
		ImageCache cache = new ImageCache(app);
		ImageCacheRef park = new ImageCacheRef();
		park.setUrl(IMAGES + "news-park-thumb.png");
		cache.put(park.getUrl(), park);
		// No URL yet: serialize maps "url" to null
		cache.put("unset", new ImageCacheRef());
		store.save(app, cache);
		store.restore(app, cache);
		// The expected keys are park's URL and null, with no "unset". Restore therefore keys each
		// entry by its saved url, and the url-less ref comes back under null.
		assertEquals(new HashSet<String>(Arrays.asList(park.getUrl(), null)), cache.keySet());
	}
}
