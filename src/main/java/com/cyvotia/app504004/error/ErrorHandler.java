/*
 * Static helpers that route errors and warnings to the logger from LogSystem. handleException
 * first reports to the analytics system when there is one, then logs the full exception.
 * logException prints the stack trace when no logger is available.
 */
package com.cyvotia.app504004.error;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.log.Logger;
import com.cyvotia.app504004.systems.LogSystem;

public final class ErrorHandler {

    public static final void logException(Throwable e) {
        Logger log = LogSystem.getLogger();
        if (log != null) {
            log.error(e.getMessage(), e);
        }
        else { // no logger available
            e.printStackTrace();
        }
    }

    public static final void logSimpleException(String description, Throwable e) {
        Logger log = LogSystem.getLogger();
        if (log != null) {
            // Only the message text is logged, with no stack trace, and nothing is written when
            // there is no logger.
            log.error(description + ":" + e.getMessage());
        }
    }

    public static final void handleException(Throwable e) {
    	if (SystemManager.getInstance().getAnalyticsSystem()!=null)
    	{
    		SystemManager.getInstance().getAnalyticsSystem().reportError(e);
    	}
        logException(e);
    }

    public static final void handleWarning(String message, Throwable e) {
        LogSystem.getLogger().warn(message, e);
    }

    public static final void handleSimpleWarning(String message, Throwable e) {

        // A null cause logs the message on its own.
        if (e != null) {
            LogSystem.getLogger().warn(message + ":" + e.getMessage());
        }
        else {
            LogSystem.getLogger().warn(message);
        }
    }
}
