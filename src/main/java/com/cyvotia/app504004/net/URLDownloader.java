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
public class URLDownloader implements IDownloader {

	private static final int TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private Context context;

	// Bodies larger than this fail with RESULT_FAIL_DATA_TOO_LARGE; 0 or less means no limit
	private long maxDataSizeBytes = -1;

	public URLDownloader(Context context) {
		this.context = context;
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
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			try {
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

	/**
	 * Copies the body, stopping with RESULT_FAIL_DATA_TOO_LARGE once it passes the limit.
	 */
	private int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			total += read;
			if (maxDataSizeBytes > 0 && total > maxDataSizeBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			out.write(buffer, 0, read);
		}
		return Result.RESULT_SUCCESS;
	}

	private void message(ICallback<?> callback, int resId) {
		if (callback != null) {
			callback.onMessage(context.getString(resId));
		}
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
