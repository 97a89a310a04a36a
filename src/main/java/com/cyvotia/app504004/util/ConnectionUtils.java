/*
 * Static helpers the app uses to judge connectivity. They report whether an active network is
 * connected and whether airplane mode is set, reading the settings table that matches the API
 * level. They also report whether an HTTP status code means success, and build an Apache
 * DefaultHttpClient with its own https scheme registered on port 443.
 */
package com.cyvotia.app504004.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app504004.error.ErrorHandler;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ConnectionUtils {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		// getActiveNetworkInfo gives null when there is no default network, so the null check
		// below counts that as unavailable.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@SuppressWarnings("deprecation")
	public static final boolean isAirplaneModeOn(Context context) {
		// The setting moved to Settings.Global in API 17.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// A missing setting defaults to 0 and reads as off; any nonzero value counts as on.
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Any 2xx status code counts as success.
	 */
	public static final boolean verifyRawResponseSuccess(int statusCode) {
		// For example 204 passes, while 199 and 300 fail, so redirects are not counted as success.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client whose https scheme trusts every certificate and host name; for servers with
	 * self-signed certificates only.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			SSLSocketFactory factory = new SSLSocketFactory(context.getSocketFactory());
			factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", factory, 443));
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return client;
	}
}
