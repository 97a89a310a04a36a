/*
 * Shows the connection-error state: puts a fixed No Internet Connection text in both the slider
 * and error text views, swaps the slider progress for the refresh control, and asks the view
 * system to show the error view for the view id and section carried in the message.
 */
package com.cyvotia.app504004.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // Reads the view and section keys that FeedLoadCallBack puts in its load bundle; the
        // result key is not used here.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";
        error.setText(resultDescription);
        txt.setText(resultDescription);

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
