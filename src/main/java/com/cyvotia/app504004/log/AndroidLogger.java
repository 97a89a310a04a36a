/*
 * Logger that writes through android.util.Log under one fixed tag and drops messages ranked below
 * the configured level.
 */
package com.cyvotia.app504004.log;

import android.util.Log;

public class AndroidLogger extends Logger {
    private static final String defaultTag = "CyvoTia";
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    /**
     * Levels rank DEBUG < INFO < WARN < ERROR, and a message is written when logLevel is at or
     * below its rank. Setting WARN (3) therefore silences debug and info but keeps warn and error.
     */
    private int logLevel = DEBUG;

    public boolean isDebugEnabled() {
        return logLevel <= DEBUG;
    }

    public boolean isInfoEnabled() {
        return logLevel <= INFO;
    }

    public void debug(String text) {
        if (logLevel <= DEBUG) {
            Log.d(defaultTag, text);
        }
    }

    public void error(String text) {
        if (logLevel <= ERROR) {
            Log.e(defaultTag, text);
        }
    }

    public void error(String text, Throwable t) {
        if (logLevel <= ERROR) {
            Log.e(defaultTag, text, t);
        }
    }

    public void info(String text) {
        if (logLevel <= INFO) {
            Log.i(defaultTag, text);
        }
    }

    public void warn(String text) {
        if (logLevel <= WARN) {
            Log.w(defaultTag, text);
        }
    }

    public void warn(String text, Throwable t) {
        if (logLevel <= WARN) {
            Log.w(defaultTag, text, t);
        }
    }

    public final int getLogLevel() {
        return logLevel;
    }

    /**
     * The value is not range-checked, so 5 or more silences every method, since even ERROR (4)
     * then fails the test.
     */
    public final void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
