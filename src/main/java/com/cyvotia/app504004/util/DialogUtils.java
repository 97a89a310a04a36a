/*
 * Builds and shows, in one call, a dialog owned by the given activity; the null click listener
 * means the OK button only dismisses it.
 */
package com.cyvotia.app504004.util;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogUtils {

	/**
	 * Shows the message in a dialog with a single button that dismisses it.
	 */
	public static final void errorDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.show();
	}
}
