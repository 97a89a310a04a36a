/*
 * Converts density-independent pixels to physical pixels using the display density.
 */
package com.cyvotia.app504004.util;

import com.cyvotia.app504004.SystemManager;

public class DisplayUtils {

	public static int getDIP(int dips) {
		// Zero returns at once without touching SystemManager. Otherwise 10 dips at density 1.5
		// gives 15, and 3 dips gives 4.5, which the cast truncates to 4.
		if (dips!= 0) {
			return (int)(dips * SystemManager.getInstance()
					.getDeviceSystem().getDisplayMetrics().density);
		}
		return dips;
	}
}
