/*
 * Tests the entry page. Each test launches MainActivity, taps a home list row and builds
 * WebViewActivity from the intent that the tap recorded. It then reads the HTML the page loaded
 * and passes links to its WebViewClient. Row 2 carries a video link, row 1 an audio link and row 3
 * a map link. The geocoder shadow answers one fixed address, an added viewer activity lets outside
 * links resolve, and the AudioService the app started is built from its recorded intent and
 * destroyed after each test.
 */
package com.cyvotia.app504004.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.media.audio.AudioService;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The entry page reached by a tap on a home list row: content, links, share, audio and map. */
@Config(shadows = EntryPageTest.KnownGeocoder.class)
public class EntryPageTest extends AppHarness {

	/**
	 * The audio URL of row 1's entry; media info and errors are registered against it.
	 */
	private static final String AUDIO = "http://localhost:8585/media/sample.mp3";
	/**
	 * Built in openRow and destroyed after each test; null when openRow was not called.
	 */
	private ServiceController<AudioService> audioService;
	/**
	 * The page's WebView, read by html and tap.
	 */
	private WebView web;

	/** The device's geocoder, knowing one address for any point. */
	@Implements(Geocoder.class)
	public static class KnownGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CANADA);
			a.setFeatureName("Lighthouse");
			a.setAddressLine(0, "1 Point Road");
			a.setLocality("Halifax");
			return Collections.singletonList(a);
		}
	}

	/** Starts the app (and the audio service it started), taps the row and opens the page it asks for. */
	private WebViewActivity openRow(int row) throws Exception {
		MainActivity main = startMain().get();
		ListView list = (ListView) main.findViewById(R.id.feedview);
		// Waits until the list holds more than row entries, so the row exists.
		idleUntil("the home list", () -> list.isShown() && list.getAdapter().getCount() > row);
		// The app started AudioService during launch; building it from that recorded intent gives
		// a real instance that the test can inspect and destroy.
		audioService = Robolectric.buildService(AudioService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		list.performItemClick(list.getChildAt(row), row, row);
		// Under Robolectric the row tap only records the intent, so the page is built from it by
		// hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web = (WebView) page.findViewById(R.id.feed_entry_webview);
		return page;
	}

	@After
	public void stopAudioService() {
		if (audioService != null) audioService.destroy();
	}

	private String html() {
		// The page shows its HTML through loadDataWithBaseURL; this reads the last data passed.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private void tap(String link) {
		// True means the page handled the link itself instead of letting the WebView navigate.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
	}

	private static void installViewer() {
		// Registers an activity that answers ACTION_VIEW for http in the default category, so
		// outside links and the video resolve; without it, the links show toasts.
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	@Test
	public void rowOpensEntryWhoseLinksShareAndLinkGoOutside() throws Exception {
		installViewer();
		WebViewActivity page = openRow(2);
		assertTrue(html().contains("Harbour festival in pictures and sound</h3><p>01 Jun 2024"));
		assertTrue(html().contains("boats, music and fireworks"));
		assertTrue(html().contains("href=\"playvideo://\">Watch video</a>"));
		// Row 2 has only video, so no audio or map link is rendered.
		assertFalse(html().contains("playaudio://") || html().contains("showmap://"));

		tap("playvideo://");
		// The video link opens the entry's media URL in an outside activity.
		assertEquals("http://localhost:8585/media/sample.mp4", shadowOf(page).getNextStartedActivity().getDataString());
		tap("http://localhost:8585/articles/other.html");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8585/articles/other.html", view.getDataString());

		assertTrue(shadowOf(page).clickMenuItem(R.id.mnu_share));
		// Share wraps a text intent in a chooser; the text joins the title and the entry's link.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share entry", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Read this: Harbour festival in pictures and sound http://localhost:8585/articles/festival.html",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// The link menu item opens the entry's article page.
		assertTrue(shadowOf(page).clickMenuItem(R.id.mnu_link));
		assertEquals("http://localhost:8585/articles/festival.html", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void linksWithoutViewerSaySo() throws Exception {
		WebViewActivity page = openRow(2);
		tap("playvideo://");
		// With no activity to resolve them, each link shows a toast and starts nothing.
		assertEquals("The video could not be played.", ShadowToast.getTextOfLatestToast());
		tap("http://localhost:8585/articles/other.html");
		assertEquals("The link could not be opened.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void audioButtonPlaysPausesAndCloses() throws Exception {
		// Declares the audio as 5000 ms long with no preparation delay, so playback starts during
		// idling.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(5000, 0));
		WebViewActivity page = openRow(1);
		assertTrue(html().contains("href=\"playaudio://\">Play audio</a>"));
		// Reads the service's private player field by reflection, to check its shadow state.
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(audioService.get(), "player"));

		tap("playaudio://");
		View bar = page.findViewById(R.id.audio_player);
		// The bar appears as soon as the link is tapped; the pause button appears only once
		// playback starts.
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleUntil("playing", () -> page.findViewById(R.id.audiobar_pause).getVisibility() == View.VISIBLE);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(AUDIO), player.getDataSource());
		assertEquals(View.GONE, page.findViewById(R.id.audiobar_spinner).getVisibility());

		page.findViewById(R.id.audiobar_pause).performClick();
		// Pause and play swap the visible button and change the player state.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audiobar_play).getVisibility());
		page.findViewById(R.id.audiobar_play).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		page.findViewById(R.id.audiobar_close).performClick();
		// Close returns the player to IDLE and hides the bar.
		assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void audioThatCannotPlaySaysSo() throws Exception {
		// setDataSource for this URL will throw IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(AUDIO), new IOException("unreachable"));
		WebViewActivity page = openRow(1);
		tap("playaudio://");
		assertEquals("The audio could not be played.", ShadowToast.getTextOfLatestToast());
		// After the failure the bar is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.audio_player).getVisibility());
	}

	@Test
	public void mapButtonShowsPointAndFindAddressOpensGeoIntent() throws Exception {
		WebViewActivity page = openRow(3);
		tap("showmap://");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		MapView view = (MapView) map.findViewById(R.id.feed_map_view);
		// Checks the center in microdegrees, within 1; for example 44648800 is 44.6488 degrees.
		assertEquals(44648800, view.getController().getCenter().getLatitudeE6(), 1);
		assertEquals(-63575200, view.getController().getCenter().getLongitudeE6(), 1);
		// The map holds a single overlay.
		assertEquals(1, view.getOverlays().size());

		assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo query joins the geocoder's feature name, address line and locality, separated by
		// spaces.
		assertEquals("geo:0,0?q=Lighthouse 1 Point Road Halifax", geo.getDataString());
	}
}
