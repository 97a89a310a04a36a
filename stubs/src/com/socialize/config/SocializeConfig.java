// Stand-in for the Socialize SDK's SocializeConfig: named settings kept in memory, under the keys
// of the socialize.properties file.
package com.socialize.config;

import java.util.Properties;

public class SocializeConfig {

	/**
	 * Starts empty here, since no socialize.properties file is read, unlike the SDK.
	 */
	private final Properties properties = new Properties();

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}
}
