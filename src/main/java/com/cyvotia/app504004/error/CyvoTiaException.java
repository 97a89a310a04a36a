/*
 * A checked exception whose four constructors pass the message, the cause or both straight to
 * Exception.
 */
package com.cyvotia.app504004.error;

public class CyvoTiaException extends Exception {
	private static final long serialVersionUID = 8306828300831427693L;

	public CyvoTiaException() {
	}

	public CyvoTiaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CyvoTiaException(String detailMessage) {
		super(detailMessage);
	}

	public CyvoTiaException(Throwable throwable) {
		super(throwable);
	}
}
