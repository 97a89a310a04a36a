/*
 * Shows a loading screen and initialises SystemManager and its ORM system. It then loads the feed
 * named by the "url" extra, and only when that load completes does it start WebViewActivity with
 * this intent's extras and finish itself without animation. If any setup step throws, the
 * exception is reported and the audio service is bound, released and unbound.
 */
package com.cyvotia.app504004.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.loading_screen);

			// Zero clears the window animations, so the loading screen shows no transition.
			getWindow().setWindowAnimations(0);
			
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			
			final Intent intent = new Intent(this, WebViewActivity.class);
			
			// Copies every extra across; entry_url is added below only when it is missing.
			intent.putExtras(getIntent().getExtras());
			
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    
		    String id = getIntent().getExtras().getString("id");
		    String entryUrl = getIntent().getExtras().getString("entry_url"); 
		    
		    /* Fall back to the id extra as the entry url */
		    if (entryUrl == null && id != null) {
		    	intent.putExtra("entry_url", id);
		    }
		    
		    String feedUrl = getIntent().getExtras().getString("url"); 
		    
		    // onCompleteUI starts the prepared intent. onError only reports the exception, so
		    // after a failed load this activity stays on the loading screen.
		    ICallback<Feed> feedcallback = new ICallback<Feed>() {
				@Override
				public void onCompleteUI(Feed object, Integer context) {
					startActivity(intent);
					finish();
					// Zero ids, applied after finish, mean no exit animation plays.
					overridePendingTransition(0, 0);
				}
	
				@Override
				public void onCompleteImmediate(Feed object, Integer context) {
					// Do nothing
				}
	
				@Override
				public void onMessage(String message) {
					// Do nothing
				}
	
				@Override
				public void onError(Exception error, Integer context) {
					onMessage("Error");
					ErrorHandler.handleException(error);
				}
			};
			// Load the feed.  When it's done, then we can load the WebViewActivity
			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(feedUrl, feedcallback);
			
		} catch (Exception e) {
			// Runs for any exception from the setup above, including one thrown by getFeed itself.
			ErrorHandler.handleException(e);
			
			try {
				/* Release the audio player in case it was left running. */
				AudioServiceClient client = new AudioServiceClient();
				client.doBindService();
				client.release();
				client.doUnbindService();
				
			} catch (Exception e2) {
				ErrorHandler.handleException(e2);
			}
		}
	}
	
}
