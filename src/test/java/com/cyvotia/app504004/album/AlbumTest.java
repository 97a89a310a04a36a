/*
 * Tests the Photos section end to end. Choosing the second drawer entry shows a three-cell album
 * grid, and tapping a cell starts AlbumImageActivity. Its ViewFlipper leaves child 0 for child 1
 * (image and caption) or child 2 (error). photo-3.jpg is deleted before the start, so the third
 * photo fails while its thumbnail still loads. A second photo screen is opened and the first one
 * destroyed, to check that closing one screen leaves the other's bitmap intact.
 */
package com.cyvotia.app504004.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.AlbumImageActivity;
import com.cyvotia.app504004.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AlbumTest extends AppHarness {

	@Test
	public void photosSectionShowsGridAndTapOpensPhotoWithCaption() throws Exception {
		// The third photo's full image is missing on the server; its thumbnail is there.
		new File(serverRoot, "www/images/photo-3.jpg").delete();
		MainActivity main = startMain().get();
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// The home list is awaited first, so the section click lands after the drawer and home
		// feed are ready.
		idleUntil("the home list", () -> ((ListView) main.findViewById(R.id.feedview)).getChildCount() > 0);
		// Position 1 in section_list is Photos, as the slider title checked below confirms.
		sections.performItemClick(null, 1, 1);
		GridView grid = (GridView) main.findViewById(R.id.albumview);
		idleUntil("the album grid", () -> grid.isShown() && grid.getChildCount() == 3);
		assertEquals("Photos", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
		// The third thumbnail is the one whose full image was deleted; it must still load.
		idleUntil("thumbnails", () -> ((ImageView) grid.getChildAt(2)).getDrawable() != null);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AlbumImageActivity> photoController = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
		AlbumImageActivity photo = photoController.get();
		ViewFlipper flipper = (ViewFlipper) photo.findViewById(R.id.album_content_flipper);
		idleUntil("the photo", () -> flipper.getDisplayedChild() != 0);
		assertEquals(1, flipper.getDisplayedChild());
		// 320 is the decoded width of the second served photo, so this proves the real image is
		// shown.
		assertEquals(320, ((ImageView) photo.findViewById(R.id.album_image)).getDrawable().getIntrinsicWidth());
		assertEquals("Market square", ((TextView) photo.findViewById(R.id.album_caption)).getText().toString());

		// A second photo screen keeps its picture when the first one closes.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AlbumImageActivity other = Robolectric.buildActivity(AlbumImageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idleUntil("the other photo", () -> ((ViewFlipper) other.findViewById(R.id.album_content_flipper)).getDisplayedChild() == 1);

		// Back from the photo; the missing photo shows the error child.
		photoController.pause().stop().destroy();
		assertFalse(((BitmapDrawable) ((ImageView) other.findViewById(R.id.album_image)).getDrawable()).getBitmap().isRecycled());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		AlbumImageActivity missing = Robolectric.buildActivity(AlbumImageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewFlipper errorFlipper = (ViewFlipper) missing.findViewById(R.id.album_content_flipper);
		idleUntil("the error", () -> errorFlipper.getDisplayedChild() != 0);
		// Child 2 is reached because photo-3.jpg is missing on the server.
		assertEquals(2, errorFlipper.getDisplayedChild());
	}
}
