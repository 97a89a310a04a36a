/*
 * Checks the share bar on a photo screen. The shared entity is keyed by the feed item's own link,
 * not by the picture URL. CyvoTiaEntityLoader must open that entity back as its feed entry in
 * WebViewActivity, while refusing an entity whose key matches no item.
 */
package com.cyvotia.app504004.socialize;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.AlbumImageActivity;
import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.activity.WebViewActivity;
import com.socialize.entity.Entity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SocialTest extends AppHarness {

	@BeforeClass
	public static void serveItemsWithTheirOwnGuids() throws Exception {
		// Most photo feeds give an item a guid and link of its own, not the picture's URL.
		File photos = new File(serverRoot, "www/feeds/photos.xml");
		String rss = new String(Files.readAllBytes(photos.toPath()), "UTF-8");
		Files.write(photos.toPath(), rss.replace(">http://localhost:8585/images/photo-", ">http://localhost:8585/photos/photo-").getBytes("UTF-8"));
	}

	@Test
	public void photoScreenHasShareBarAndSharedPhotoOpensItsEntry() throws Exception {
		MainActivity main = startMain().get();
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// The drawer must have more than one row before position 1, Photos, can be clicked.
		idleUntil("the drawer", () -> sections.getChildCount() > 1);
		sections.performItemClick(sections.getChildAt(1), 1, 1);
		GridView grid = (GridView) main.findViewById(R.id.albumview);
		idleUntil("the album", () -> grid.isShown() && grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent photo = shadowOf(main).getNextStartedActivity();

		AlbumImageActivity screen = Robolectric.buildActivity(AlbumImageActivity.class, photo).setup().get();
		ViewGroup bar = (ViewGroup) shadowOf(screen).getContentView();
		assertEquals("Evening on the river", ((TextView) bar.getChildAt(0)).getText().toString());
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.album_content_flipper);
		// Child 1 of the flipper is taken to mean the photo has loaded.
		idleUntil("the photo", () -> flipper.getDisplayedChild() == 1);

		assertEquals("http://localhost:8585/images/photo-1.jpg", photo.getStringExtra("url"));
		Entity shared = (Entity) bar.getChildAt(0).getTag();
		// The key is the item's rewritten photos link, while the screen's url extra still points
		// to the picture.
		assertEquals("http://localhost:8585/photos/photo-1.jpg", shared.getKey());
		CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		assertTrue(loader.canLoad(screen, shared));
		loader.loadEntity(screen, shared);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
		// The entry opens as HTML whose heading holds the item's title.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Evening on the river</h3>"));

		Entity unknown = Entity.newInstance("http://localhost:8585/images/none.jpg", "None");
		unknown.setMetaData("http://localhost:8585/feeds/photos.xml");
		// Even with the feed URL as metadata, a key that matches no item in that feed cannot be
		// loaded.
		assertFalse(loader.canLoad(screen, unknown));
	}
}
