package com.cyvotia.app504004.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app504004.socialize.SocializeUtils;

/**
 * Base for the app's activities. It removes the title bar, forwards lifecycle events to
 * SocializeUtils, and routes messages sent to messageHandler into handleThreadMessage.
 */
public class BaseActivity extends Activity {

	/**
	 * A Handler built without a Looper binds to the thread creating the activity, so
	 * handleThreadMessage runs on the UI thread.
	 */
	protected final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleThreadMessage(msg);
		}
	};
	
	public BaseActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which is why subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SocializeUtils.onCreate(this, savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SocializeUtils.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SocializeUtils.onResume(this);
	}

	@Override
	protected void onDestroy() {
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}
	
	public final Handler getMessageHandler(){
		return messageHandler;
	}
	
	protected void handleThreadMessage(final Message msg){
		//Default implementation is a no-op
	}
	
}
