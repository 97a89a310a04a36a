package com.cyvotia.app504004.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvotia.app504004.IOperationCallback;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.media.audio.AudioServiceClient;
import com.cyvotia.app504004.socialize.SocializeUtils;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.DateUtils;
import com.cyvotia.app504004.util.StringUtils;
import com.cyvotia.app504004.util.WebViewFixer;
import com.cyvotia.app504004.web.WebUtils;
import com.cyvotia.app504004.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app504004.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one feed entry, named by the "url" (feed) and "entry_url" extras, in a WebView. Its
 * buttons play the audio in the audio bar, hand the video to a viewer and open the map.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Set once in onCreate and read later by the link handlers, the options menu and buildHtml.
	 */
	private Entity entry;
	/**
	 * Kept so onDestroy can detach and destroy it; it stays null when ads are off.
	 */
	private View adView;
	private AudioServiceClient audioClient = new AudioServiceClient();
	private final WebUtils webUtils = new WebUtils();

	/**
	 * Moves the audio bar's progress once a second while audio plays.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			ProgressBar progress = (ProgressBar) findViewById(R.id.audiobar_progress);
			progress.setMax(audioClient.getDuration());
			progress.setProgress(audioClient.getCurrentPosition());
			// Reschedules itself one second later, so the chain continues until
			// removeCallbacks(progressUpdater) is called.
			messageHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Assumes extras are present.
			String feedUrl = getIntent().getExtras().getString("url");
			String entryUrl = getIntent().getExtras().getString("entry_url");
			String caption = getIntent().getExtras().getString("caption");

			SocializeUtils socialize = new SocializeUtils();
			// The content view is whatever insertActionBar returns for the feed_web_view layout,
			// so every findViewById below depends on it holding that layout's ids.
			setContentView(socialize.insertActionBar(this, R.layout.feed_web_view, feedUrl, entryUrl, caption));

			entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(feedUrl, entryUrl);

			WebView webView = (WebView) findViewById(R.id.feed_entry_webview);
			WebViewFixer.fix(webView);
			webView.setWebViewClient(new WebViewMediaLinkInterceptor(
					new MediaLinkInterceptorHandler() {
						@Override
						public void handleUrl(String url) {
							playAudio();
						}
					},
					new MediaLinkInterceptorHandler() {
						@Override
						public void handleUrl(String url) {
							// The video handler ignores the clicked URL and opens the entry's
							// playable video URL; a false result from goToLink becomes a toast.
							if (!webUtils.goToLink(WebViewActivity.this, entry.getPlayableVideoUrl())) {
								showMessage(R.string.video_error_message);
							}
						}
					},
					new MediaLinkInterceptorHandler() {
						@Override
						public void handleUrl(String url) {
							// MapViewActivity receives the coordinates as the "lat" and "long"
							// extras and the entry title as "caption".
							Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
							intent.putExtra("lat", entry.getGeoPointLat());
							intent.putExtra("long", entry.getGeoPointLong());
							intent.putExtra("caption", entry.getTitle());
							startActivity(intent);
						}
					},
					new MediaLinkInterceptorHandler() {
						@Override
						public void handleUrl(String url) {
							if (!webUtils.goToLink(WebViewActivity.this, url)) {
								showMessage(R.string.url_link_error_message);
							}
						}
					}));
			// With entry.getLink() as the base URL, relative links and images in the entry's
			// content resolve against the entry's own page. The final null sets no history URL.
			webView.loadDataWithBaseURL(entry.getLink(), buildHtml(), "text/html", "utf-8", null);

			audioClient.doBindService();
			initAudioBar();
			initAd();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * The title in the theme's title colour, the date, the content (or the summary) and a button
	 * for each media link the entry has.
	 */
	private String buildHtml() {
		// This is the raw descriptionTitleColor string from the config, placed into the style
		// attribute unchanged.
		String titleColor = SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB();
		StringBuilder html = new StringBuilder();
		html.append("<html><head><style>a.button{display:block;margin:8px 0;padding:8px;border:1px solid #888;text-align:center;text-decoration:none;}</style></head><body>");
		html.append("<h3 style=\"color:").append(titleColor).append("\">");
		// Only the title is HTML-escaped, and String.valueOf turns a null title into the text
		// "null". Content and summary below are inserted as HTML.
		html.append(TextUtils.htmlEncode(String.valueOf(entry.getTitle()))).append("</h3>");
		if (entry.getPubdate() != null) {
			html.append("<p>").append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate())).append("</p>");
		}
		// Content wins over summary; with neither, the page holds only the title, the date and the
		// buttons.
		if (!StringUtils.isEmpty(entry.getContent())) {
			html.append(entry.getContent());
		} else if (!StringUtils.isEmpty(entry.getSummary())) {
			html.append(entry.getSummary());
		}
		// Each button is added when StringUtils.isNull is false for its field; the map button
		// checks the latitude only.
		if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
			appendButton(html, "playaudio://", R.string.button_audio);
		}
		if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
			appendButton(html, "playvideo://", R.string.button_video);
		}
		if (!StringUtils.isNull(entry.getGeoPointLat())) {
			appendButton(html, "showmap://", R.string.button_map);
		}
		html.append("</body></html>");
		return html.toString();
	}

	private void appendButton(StringBuilder html, String href, int textId) {
		html.append("<a class=\"button\" href=\"").append(href).append("\">").append(getString(textId)).append("</a>");
	}

	private void initAudioBar() {
		findViewById(R.id.audiobar_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play resumes the stream already prepared rather than starting a new one. The
				// play button is only made visible by showPlaying(false), which pause calls.
				audioClient.resume();
				showPlaying(true);
				messageHandler.post(progressUpdater);
			}
		});
		findViewById(R.id.audiobar_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The updater is removed first so the bar stays at the paused position.
				messageHandler.removeCallbacks(progressUpdater);
				audioClient.pause();
				showPlaying(false);
			}
		});
		findViewById(R.id.audiobar_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageHandler.removeCallbacks(progressUpdater);
				// Close releases the player and hides the whole bar; only playAudio shows it
				// again.
				audioClient.release();
				findViewById(R.id.audio_player).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the bar with its spinner until the service reports the stream prepared.
	 */
	private void playAudio() {
		// An updater left from an earlier stream is cancelled, so it cannot read the new stream's
		// position before the stream is prepared.
		messageHandler.removeCallbacks(progressUpdater);
		findViewById(R.id.audio_player).setVisibility(View.VISIBLE);
		findViewById(R.id.audiobar_spinner).setVisibility(View.VISIBLE);
		// Play and pause both hide while the spinner shows, so neither can be pressed before the
		// service reports back.
		findViewById(R.id.audiobar_play).setVisibility(View.GONE);
		findViewById(R.id.audiobar_pause).setVisibility(View.GONE);
		try {
			audioClient.play(entry.getPlayableAudioUrl(), new IOperationCallback() {
				@Override
				public void onOperationSucceeded() {
					findViewById(R.id.audiobar_spinner).setVisibility(View.GONE);
					showPlaying(true);
					messageHandler.post(progressUpdater);
				}

				@Override
				public void onOperationFailed(int errorId) {
					// Both a failed callback and a thrown exception end in audioFailed, which
					// hides the bar and shows audio_error_message.
					audioFailed();
				}
			});
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			audioFailed();
		}
	}

	private void audioFailed() {
		findViewById(R.id.audio_player).setVisibility(View.GONE);
		showMessage(R.string.audio_error_message);
	}

	private void showPlaying(boolean playing) {
		findViewById(R.id.audiobar_pause).setVisibility(playing ? View.VISIBLE : View.GONE);
		findViewById(R.id.audiobar_play).setVisibility(playing ? View.GONE : View.VISIBLE);
	}

	private void showMessage(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Places an ad in web_ad_marker as MainActivity does.
	 */
	private void initAd() {
		// With ads off, adView stays null and the marker keeps its layout's visibility.
		if (SystemManager.getInstance().getAdSystem().isEnabled()) {
			final LinearLayout marker = (LinearLayout) findViewById(R.id.web_ad_marker);
			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
			IAdUpdateCallback callback = new IAdUpdateCallback() {

				@Override
				public void onAdUpdateSucceeded() {
					// The ad view joins the marker only when the update succeeds, so onDestroy
					// finds a parent to remove it from only in that case.
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdUpdateFailed(int errorCode, String errorMsg) {
					marker.setVisibility(View.GONE);
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorMsg + "]");
				}
			};
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.entry_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.mnu_share:
			// share_content takes the title and the link.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getLink()));
			// The chooser lets the user pick the target app each time, under the share_title
			// heading.
			startActivity(Intent.createChooser(share, getString(R.string.share_title)));
			ret = true;
			break;
		case R.id.mnu_link:
			if (!webUtils.goToLink(this, entry.getLink())) {
				showMessage(R.string.url_link_error_message);
			}
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Audio keeps playing after the page closes; the service owns it, and the close button stops it.
		messageHandler.removeCallbacks(progressUpdater);
		audioClient.doUnbindService();
		if (adView != null) {
			// The ad WebView is detached from its parent, if it has one, before it is destroyed.
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
			adView = null;
		}
		super.onDestroy();
	}

}
