/*
 * Anything a data provider can fetch, identified only by the URL it returns.
 */
package com.cyvotia.app504004.provider;

public interface IProvidable {

	String getUrl();
	
}
