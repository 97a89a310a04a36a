// Stand-in for the Socialize SDK's ActionBarUtils: a plain bar showing the entity's name above the
// given layout, with no like, share or comment buttons.
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public class ActionBarUtils {

	/**
	 * Returns the bar and the inflated layout in one vertical LinearLayout, to pass to
	 * setContentView. The listener is not used here.
	 */
	public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options, Object listener) {
		LinearLayout root = new LinearLayout(parent);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView bar = new TextView(parent);
		bar.setText(entity.getDisplayName());
		// the entity this bar shares
		bar.setTag(entity);
		bar.setPadding(8, 8, 8, 8);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View content = LayoutInflater.from(parent).inflate(layoutId, null);
		if (options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(parent);
			scroll.addView(content);
			content = scroll;
		}
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}
}
