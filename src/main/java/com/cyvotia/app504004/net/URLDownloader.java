/*
 * Fetches URLs through URLConnection, which needs no setup, so init and destroy do nothing. get
 * applies the shared timeouts, checks the declared length, copies the body and maps exceptions to
 * Result codes. Once the input stream is open, it is closed on every path.
 */
package com.cyvotia.app504004.net;

import android.content.Context;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads through java.net.URL.
 */
public class URLDownloader extends AbstractDownloader {

	public URLDownloader(Context context) {
		super(context);
	}

	public void init(Context context) {
	}

	public void destroy(Context context) {
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		int result = Result.RESULT_FAIL_UNKNOWN;
		LogSystem.getLogger().info("Downloading [" + url + "]");
		message(callback, R.string.net_connecting);
		try {
			// openConnection does not connect; the request is sent when getInputStream is called.
			// For HTTP URLs a 404 surfaces there as FileNotFoundException, and other error
			// statuses as an IOException.
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			try {
				// getContentLength returns -1 for an unknown length, which passes this check and
				// leaves the limit to copy.
				if (maxDataSizeBytes > 0 && connection.getContentLength() > maxDataSizeBytes) {
					result = Result.RESULT_FAIL_DATA_TOO_LARGE;
				} else {
					message(callback, R.string.net_downloading);
					result = copy(in, out);
				}
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			ErrorHandler.handleSimpleWarning("Invalid URL [" + url + "]", e);
			result = Result.RESULT_FAIL_INVALID_URL;
		} catch (FileNotFoundException e) {
			ErrorHandler.handleSimpleWarning("Not found [" + url + "]", e);
			result = Result.RESULT_FAIL_NOT_FOUND;
		} catch (SocketTimeoutException e) {
			ErrorHandler.handleSimpleWarning("Timeout [" + url + "]", e);
			result = Result.RESULT_FAIL_TIMEOUT;
		} catch (IOException e) {
			ErrorHandler.handleWarning("Connection failure " + url, e);
			result = Result.RESULT_FAIL_IO_ERROR;
		}

		if ((result & Result.MASK) != Result.SUCCESS) {
			message(callback, R.string.net_error);
		}
		return result;
	}
}
