/*
 * Shows a general load-failure state: the error text gets the description of the message's result
 * code, the slider text a fixed Aw Snap!, progress is hidden, refresh shown, and the error view
 * displayed for the message's view id and section.
 */
package com.cyvotia.app504004.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // Bundle.getInt returns 0 when the key is absent, so a message without result is described
        // as code 0.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);
        error.setText(resultDescription);
        txt.setText("Aw Snap!");

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
