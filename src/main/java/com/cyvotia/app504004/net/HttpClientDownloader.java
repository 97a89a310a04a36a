/*
 * Fetches URLs with one pooled Apache HttpClient that concurrent get calls share. get uses the
 * client directly, so init must run first. destroy shuts the pool down and clears the field, so a
 * later init builds a fresh client. get maps the status, the entity and any exception to a Result
 * code, and aborts the request whenever the result is not a success.
 */
package com.cyvotia.app504004.net;

import android.content.Context;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads through Apache HttpClient. init creates the client, shared by all threads, and
 * destroy shuts it down.
 */
public class HttpClientDownloader extends AbstractDownloader {

	/**
	 * Guarded by synchronized in init and destroy only; get reads it without the lock.
	 */
	private DefaultHttpClient client;

	public HttpClientDownloader(Context context) {
		super(context);
	}

	public synchronized void init(Context context) {
		// UrlDataProvider.init may init a downloader a second time
		if (client == null) {
			// The pooling manager is what lets several threads execute requests on this single
			// client.
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
			// The 30-second limit applies both to opening the connection and to each socket read.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		}
	}

	public synchronized void destroy(Context context) {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		int result = Result.RESULT_FAIL_UNKNOWN;
		HttpGet request = null;
		LogSystem.getLogger().info("Downloading [" + url + "]");
		message(callback, R.string.net_connecting);
		try {
			request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// A 404 gets its own code. Any other non-200 status, even another 2xx, or a response
			// with no entity counts as an I/O error.
			if (status == HttpStatus.SC_NOT_FOUND) {
				LogSystem.getLogger().warn("Not found [" + url + "]");
				result = Result.RESULT_FAIL_NOT_FOUND;
			} else if (status != HttpStatus.SC_OK || entity == null) {
				LogSystem.getLogger().warn("Server responded with [" + status + "] for [" + url + "]");
				result = Result.RESULT_FAIL_IO_ERROR;
			} else if (maxDataSizeBytes > 0 && entity.getContentLength() > maxDataSizeBytes) {
				result = Result.RESULT_FAIL_DATA_TOO_LARGE;
			} else {
				message(callback, R.string.net_downloading);
				// Reading to the end releases the connection
				result = copy(entity.getContent(), out);
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.handleSimpleWarning("Invalid URL [" + url + "]", e);
			result = Result.RESULT_FAIL_INVALID_URL;
		} catch (ClientProtocolException e) {
			ErrorHandler.handleSimpleWarning("Invalid URL [" + url + "]", e);
			result = Result.RESULT_FAIL_INVALID_URL;
		} catch (ConnectTimeoutException e) {
			ErrorHandler.handleSimpleWarning("Timeout [" + url + "]", e);
			result = Result.RESULT_FAIL_TIMEOUT;
		} catch (SocketTimeoutException e) {
			ErrorHandler.handleSimpleWarning("Timeout [" + url + "]", e);
			result = Result.RESULT_FAIL_TIMEOUT;
		} catch (IOException e) {
			ErrorHandler.handleWarning("Connection failure " + url, e);
			result = Result.RESULT_FAIL_IO_ERROR;
		}

		// This also covers a body that copy stopped partway for being too large. Aborting releases
		// that connection back to the pool without draining it.
		if ((result & Result.MASK) != Result.SUCCESS) {
			// Drops the connection without reading the rest of the body
			if (request != null) {
				request.abort();
			}
			message(callback, R.string.net_error);
		}
		return result;
	}
}
