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
import com.cyvotia.app504004.image.cache.ImageCache;
import com.cyvotia.app504004.image.cache.ImageCacheRef;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h1000dp")
public class ImageCacheTest extends AppHarness {

	private static final String IMAGES = "http://localhost:8585/images/";

	private static int icon(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.entryIcon).getVisibility();
	}

	@Test
	public void thumbnailsLoadThroughTheCacheWhichIsSavedRestoredAndReaped() throws Exception {
		// The park item's thumbnail is missing on the server
		File feed = new File(serverRoot, "www/feeds/news.xml");
		String xml = new String(Files.readAllBytes(feed.toPath()), "UTF-8");
		Files.write(feed.toPath(), xml.replace("news-park-thumb.png", "missing-thumb.png").getBytes("UTF-8"));
		try {
			ActivityController<MainActivity> controller = startMain();
			ListView list = (ListView) controller.get().findViewById(R.id.feedview);
			idleUntil("thumbnails", () -> list.getChildCount() == 4
					&& icon(list, 1) == View.VISIBLE && icon(list, 2) == View.VISIBLE && icon(list, 3) == View.VISIBLE);
			assertTrue(server.requests().contains("GET /images/missing-thumb.png 404"));
			assertEquals(View.GONE, icon(list, 0));
			assertEquals("City council approves new riverside park",
					((TextView) list.getChildAt(0).findViewById(R.id.entryTitle)).getText().toString());
			controller.pause().stop().destroy();
			tearDownSystems();

			// Restored on the next start, before any row asks for its picture
			controller = startMain();
			Context app = RuntimeEnvironment.getApplication();
			ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
			List<String> kept = Arrays.asList(IMAGES + "news-podcast-thumb.png", IMAGES + "news-festival-thumb.png",
					IMAGES + "news-lighthouse-thumb.png");
			for (String url : kept) {
				assertTrue(url, cache.get(url).getLastTimeLoadedFromProvider() > 0);
			}

			// Expired at its TTL when the reaper runs: entry and files go
			ImageCacheRef podcast = cache.get(kept.get(0));
			File image = podcast.getFile(app), thumb = podcast.getThumbnailFile(app);
			assertTrue(image.exists() && thumb.exists());
			cache.put(kept.get(0), podcast, 1);
			Thread.sleep(5);
			cache.reap();
			assertFalse(cache.ketSet().contains(kept.get(0)));
			assertFalse(image.exists() || thumb.exists());

			// Past the byte capacity the least recently used go first
			ImageCacheRef festival = cache.get(kept.get(1));
			cache.setMaxCapacityBytes(festival.getSizeInBytes(app));
			cache.reap();
			assertTrue(cache.ketSet().contains(kept.get(1)));
			assertFalse(cache.ketSet().contains(kept.get(2)));
			controller.pause().stop().destroy();
		} finally {
			Files.write(feed.toPath(), xml.getBytes("UTF-8"));
		}
	}
}
