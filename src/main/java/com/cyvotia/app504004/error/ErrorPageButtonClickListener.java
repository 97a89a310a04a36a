/*
 * Handles the error page button. It first asks the history system to go back through
 * sneakPrevious. When that returns false, it shows the view whose id is stored in the error view's
 * tag, or the feed view if there is none.
 */
package com.cyvotia.app504004.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {

    private BaseActivity context;

    public ErrorPageButtonClickListener(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // first check if we can go to previous
        if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
            // otherwise show the view stored in the error page tag, feed view by default
            int previousId = R.id.feedview;
            View errorView = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
            if (errorView != null && errorView.getTag() != null) {
                // The tag must be an Object[] whose element 0 is an Integer view id and whose
                // optional element 1 is a String for the slider text; any other shape fails the
                // casts.
                Object[] stateParams = (Object[])errorView.getTag();
                previousId = (Integer)stateParams[0];
                if (stateParams.length > 1) {
                    String errorText = (String)stateParams[1];
                    TextView sliderText = (TextView)context.findViewById(R.id.slider_text);
                    sliderText.setText(errorText);
                }
            }
            SystemManager.getInstance().getViewSystem().showView(previousId);
        }
    }
}
