package com.cyvotia.app504004.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FeedLaunchTest extends AppHarness {

	@Test
	public void launchedWithUrlAndIdShowsLoadingThenTheEntry() throws Exception {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
				.putExtra("url", "http://localhost:8585/feeds/news.xml")
				.putExtra("id", "http://localhost:8585/articles/lighthouse.html");
		FeedLaunchActivity loading = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
		ViewGroup content = (ViewGroup) shadowOf(loading).getContentView();
		assertTrue(content.getChildAt(0) instanceof ProgressBar);

		idleUntil("the entry page", () -> loading.isFinishing());
		Intent intent = shadowOf(loading).getNextStartedActivity();
		assertEquals("http://localhost:8585/articles/lighthouse.html", intent.getStringExtra("entry_url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Lighthouse reopens to visitors</h3>"));
	}
}
