/*
 * Abstract logging contract with four severities, where warn and error can also take a Throwable;
 * callers can ask isDebugEnabled or isInfoEnabled before building costly messages.
 */
package com.cyvotia.app504004.log;

public abstract class Logger {
    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract void debug(String text);

    public abstract void error(String text);

    public abstract void error(String text, Throwable t);

    public abstract void info(String text);

    public abstract void warn(String text);

    public abstract void warn(String text, Throwable t);
}
