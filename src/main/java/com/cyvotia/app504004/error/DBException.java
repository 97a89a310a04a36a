/*
 * Wraps a database failure as a CyvoTiaException, always with its cause and optionally with a
 * detail message.
 */
package com.cyvotia.app504004.error;

/**
 * A failed database script or statement.
 */
public class DBException extends CyvoTiaException {
	private static final long serialVersionUID = -2470719735962434146L;

	public DBException(Throwable throwable) {
		super(throwable);
	}

	public DBException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
