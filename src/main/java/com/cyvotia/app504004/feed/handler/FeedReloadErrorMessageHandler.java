/*
 * Ends a failed reload by hiding the slider progress, showing the refresh control, and opening an
 * error dialog with the message's text, which FeedLoadCallBack.onError fills with the result
 * description.
 */
package com.cyvotia.app504004.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.message.IMessageHandler;
import com.cyvotia.app504004.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        String msg = message.getData().getString("text");

        DialogUtils.errorDialog(activity, msg);
    }
}
