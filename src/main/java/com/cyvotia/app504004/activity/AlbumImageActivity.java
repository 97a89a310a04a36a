/*
 * Displays one album image full screen. onCreate reads the intent extras, wraps the album layout
 * in the SocializeUtils action bar, and gives the flipper, image view, caption view, url and
 * caption to a new AlbumLoadMessageHandler. It then asks the image cache for the url with an
 * ImageLoadCallback bound to this activity. When the load result comes back through
 * handleThreadMessage, that stored handler applies it, so the handler must exist before the cache
 * request is made. onDestroy disposes the handler, and Back at the task root opens MainActivity
 * instead of leaving the app.
 */
package com.cyvotia.app504004.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.album.callback.ImageLoadCallback;
import com.cyvotia.app504004.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app504004.socialize.SocializeUtils;
import com.cyvotia.app504004.systems.LogSystem;

/**
 * Shows one album image full screen from the "url", "feed_url", "entry_url" and "caption" extras.
 * The image cache reports back through the base message handler, and the result arrives as
 * message 10002.
 */
public class AlbumImageActivity extends BaseActivity {
	/**
	 * Built fresh in each onCreate; it holds the views and url that the load result is applied to.
	 */
	private AlbumLoadMessageHandler handler;
	private ImageLoadCallback callback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		String url = getIntent().getExtras().getString("url");
		String feedUrl = getIntent().getExtras().getString("feed_url");
		String caption = getIntent().getExtras().getString("caption");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		
		SocializeUtils socialize = new SocializeUtils();
		int layoutId = R.layout.album_image_view;
		
		setContentView(socialize.insertActionBar(this, layoutId, feedUrl, entryUrl, caption));
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView) findViewById(R.id.album_image);
		TextView captionView = (TextView) findViewById(R.id.album_caption);
		// Resets the flipper to its first child before the image load starts.
		flipper.setDisplayedChild(0);
		
		if (handler != null) {
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		handler = new AlbumLoadMessageHandler(flipper, imageView, captionView, url, caption);
		
		callback = new ImageLoadCallback(this);
		// Must run after the handler is assigned, since the result message is passed straight to
		// handler.
		SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}
	
	@Override
	protected void handleThreadMessage(Message msg) {
		
		// Album image loaded
		if (msg.what == 10002) {
			handler.handleMessage(this, msg);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When this is the only activity in its task, Back starts MainActivity, finishes this
			// one and reports the key as handled.
			if (isTaskRoot()) {
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				this.finish(); ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

}
