/*
 * Receives the current activity together with the Android Message, so a handler can act on that
 * activity's views.
 */
package com.cyvotia.app504004.message;

import android.os.Message;

import com.cyvotia.app504004.activity.BaseActivity;

/**
 * Handles one message code for MessageSystem, on the activity's thread.
 */
public interface IMessageHandler {
	void handleMessage(BaseActivity activity, Message message);
}
