/*
 * Drives the home screen. onCreate initialises SystemManager and the ORM system, applies the theme
 * and wires the sliding drawer, whose refresh icon is hit-tested by hand. It also sets up an
 * optional ad, the grid, list and error click listeners, and the sections, then uses the history
 * system to open either the last history entry or the home section. Thread messages with code
 * 10099 update the drawer's status text; every other code goes to the message system. Each
 * lifecycle callback forwards to SystemManager and the ORM system before calling super, and
 * refreshes reload the newest history entry or the home section.
 */
package com.cyvotia.app504004.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.config.Section;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.error.ErrorPageButtonClickListener;
import com.cyvotia.app504004.feed.FeedManager;
import com.cyvotia.app504004.feed.callback.FeedLoadCallBack;
import com.cyvotia.app504004.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app504004.section.SectionOnClickListener;
import com.cyvotia.app504004.section.Sections;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.ui.CustomImageView;
import com.cyvotia.app504004.util.ConnectionUtils;
import com.cyvotia.app504004.util.DialogUtils;
import com.cyvotia.app504004.util.DisplayUtils;
import com.cyvotia.app504004.util.StringUtils;

public class MainActivity extends BaseActivity {

	private TextView statusBar;
	private View adView;
	/**
	 * Extra bottom margin given to the content when an ad loads; onCreate replaces the 50 with
	 * DisplayUtils.getDIP(50).
	 */
	private int adMargin = 50;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);
			
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);

			// Scale max ad height based on DPI of device
			adMargin = DisplayUtils.getDIP(50);

			// Apply color theme
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			appConfig.getTheme().apply(this, appConfig.getAppName());
			
			final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
			final View sliderText = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
			final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
			// Shared by the listeners below: recomputed on layout, drawer open and drawer close,
			// and read on each touch to tell whether the refresh icon was hit.
			final Rect imageRect = new Rect();
			sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {
				
				@Override
				public void onLayout(Rect bounds) {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});
			
			slider.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN is tested, and raw coordinates are used because imageRect
					// comes from getGlobalVisibleRect. Returning true consumes the touch so the
					// drawer does not also act on it; every other touch returns false.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (LogSystem.getLogger().isDebugEnabled()) {
							LogSystem.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
						}
						if (imageRect.contains((int) event.getRawX(), (int) event.getRawY())) {
							if (LogSystem.getLogger().isDebugEnabled()) {
								LogSystem.getLogger().debug("Refresh touched");
							}
							doRefresh();
							return true;
						}					
					}	
					return false;
				}
			});
			
			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			// The cast makes slider_text the status bar that message 10099 writes into.
			statusBar = (TextView) sliderText;
			
			if (SystemManager.getInstance().getAdSystem().isEnabled()) {
				LogSystem.getLogger().info("Creating ad view...");
				// adView stays null when ads are disabled, and the section listener, doRefresh and
				// onDestroy all receive it as it is.
				adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
				IAdUpdateCallback callback = new IAdUpdateCallback() {
	
					@Override
					public void onAdUpdateSucceeded() {
						// Only show the ad layout if the ad view is available.
						marker.addView(adView);
						marker.setVisibility(View.VISIBLE);
					    // Raises the content flipper's bottom edge by adMargin pixels to leave
					    // room for the ad.
					    ViewGroup mainContentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper); 
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContentFlipper.getLayoutParams();
					    params.bottomMargin += adMargin;
					    mainContentFlipper.setLayoutParams(params);
					    
					}
	
					@Override
					public void onAdUpdateFailed(int errorCode, String errorMsg) {
						// On failure the marker is removed from layout and the content margin is
						// left unchanged.
						marker.setVisibility(View.GONE);
						LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorMsg + "]");
					}
	
				};
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
			} else {
				if (LogSystem.getLogger().isDebugEnabled()) {
					LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
				}
			}
			
			GridView gridView = (GridView) findViewById(R.id.albumview);
			gridView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));
			
			ListView entryList = (ListView) findViewById(R.id.feedview);
			entryList.setOnItemClickListener(new FeedEntryOnClickListener(this));
			findViewById(R.id.errorview).setOnClickListener(new ErrorPageButtonClickListener(this));
			
			// Initialize sections
			final SectionOnClickListener listener = new SectionOnClickListener(this, adView);
			Sections.initSections(this, listener);			
			
			// The drawer shows progress instead of the refresh icon while the first view loads.
			showSliderProgress();
			
			if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
				
				// Return to the last item on the stack, which could be a sub-album
				SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
				
			} else {
				// load the default view
				Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();			
				
				// The section type maps to a view id such as R.id.albumview, which decides how the
				// home url is shown.
				int type = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());
				SystemManager.getInstance().getHistorySystem().go(this, homeSection.getUrl(), homeSection.getSectionName(), type);
			}
			
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
	}

	@Override
	protected void handleThreadMessage(final Message msg) {
		
		// Status text message
		if (msg.what == 10099) {
			// The text travels in the "text" bundle key; null or empty text leaves the status bar
			// unchanged, and the message is not passed on in either case.
			final String text = msg.getData().getString("text");
			if (!StringUtils.isEmpty(text)) {
				statusBar.setText(text);
			}

			return;
		
		} 

		// Every code other than 10099 is forwarded to the message system.
		SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
		
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Teardown runs the ORM system first, then SystemManager. Any exception is reported,
			// so super.onDestroy is still reached.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);
			if (adView != null) {
				// The ad WebView is detached from its parent, if it has one, before it is destroyed.
				ViewGroup parent = (ViewGroup) adView.getParent();
				if (parent != null) {
					parent.removeView(adView);
				}
				if (adView instanceof WebView) {
					// Dispose of the ad WebView
					((WebView) adView).destroy();
				}
				// Clearing the field keeps the destroyed view from being used again.
				adView = null;
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		try {
			// Exceptions are reported and swallowed here and in the lifecycle methods below, so
			// super is always called last.
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try {
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		try {
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		try {
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
		
		// Back first closes an open drawer, then still asks the history system to step back; the
		// default Back handling runs only when goToPrevious returns false.
		if (drawer != null) {
			if (drawer.isOpened()) {
				drawer.animateClose();
			}
		}
		
		if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this)) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A section tapped in the HTML screen's drawer: its position, with data; Back has none.
		if (data != null) {
			// resultCode carries the section position that Sections.find looks up.
			Section section = Sections.find(this, resultCode);
			int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
			SystemManager.getInstance().getHistorySystem().go(this, section.getUrl(), section.getSectionName(), type);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Every transition request is replaced with none, whatever ids the caller passes.
		super.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// Items other than mnu_sections and mnu_refresh return false, so the framework can handle
		// them.
		switch (item.getItemId()) {
		case R.id.mnu_sections:
			final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			if (drawer != null) {
				drawer.animateOpen();
			}
			ret = true;
			break;
		case R.id.mnu_refresh:
			doRefresh();
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}
	
	private void doRefresh() {
		// Without a network, only an error dialog appears and nothing reloads.
		if (ConnectionUtils.isNetworkAvailable(MainActivity.this)) {
			showSliderProgress();
			String url;
			String section;
			int view;
			// The newest history entry is reloaded when there is one; otherwise the home section
			// is.
			if(SystemManager.getInstance().getHistorySystem().getLast() != null){
				url = SystemManager.getInstance().getHistorySystem().getLast().url;
				section = SystemManager.getInstance().getHistorySystem().getLast().section;
				// The entry's own view, since a sub-album's URL is not among the configured sections.
				view = SystemManager.getInstance().getHistorySystem().getLast().view;
			} else { // load the default view
				Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				url = homeSection.getUrl();
				section = homeSection.getSectionName();
				view = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());
			}

			FeedLoadCallBack feedLoadCallBack;
			
			// Message codes: 10003 album loaded, 10001 feed loaded, 10007 load failed
			if (view == R.id.albumview) {
				feedLoadCallBack = new FeedLoadCallBack(this,
						url,
						section,
						R.id.albumview,
						R.id.slider,
						10003,
						10007, false);
			} else {
				feedLoadCallBack = new FeedLoadCallBack(this,
						url,
						section,
						R.id.feedview,
						R.id.slider,
						10001,
						10007, false);
			}
			FeedManager.getInstance().updateFeedAsync(this, url, feedLoadCallBack);
			// A null callback means this ad refresh makes no layout change.
			if (adView != null) {
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
			}
		} else {
			DialogUtils.errorDialog(MainActivity.this, "No Internet Connection");
		}
	}

	/**
	 * Swaps the refresh icon for the progress indicator; nothing here swaps them back.
	 */
	private final void showSliderProgress() {
		View imgRefresh = findViewById(R.id.slider_refresh);
		findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		imgRefresh.setVisibility(View.GONE);
	}
	
	private final void getRefreshRect(CustomImageView imageView, Rect imageRect) {
		imageView.getGlobalVisibleRect(imageRect);
		// Grows the hit area by 4 pixels on each side: a 40x40 icon at (100,200) becomes 48x48
		// starting at (96,196).
		imageRect.inset(-4, -4);
	}
	
}
