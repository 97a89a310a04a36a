/*
 * Minimal IProvidable that returns the URL given to its constructor.
 */
package com.cyvotia.app504004.provider;

public class SimpleUrlProvidable implements IProvidable {

	private String url;

	public SimpleUrlProvidable(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
