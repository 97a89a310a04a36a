/*
 * Probes ids upward from 1 with findViewById until one is free.
 */
package com.cyvotia.app504004.util;

import android.view.View;

public final class UIUtils {

	/**
	 * The lowest positive id that no view in parentView's tree has.
	 */
	public static final int getNextViewId(View parentView) {
		int id = 1;
		while (parentView.findViewById(id) != null) {
			// The cost grows with the run of taken ids.
			id++;
		}
		return id;
	}
}
