/*
 * Base class for the downloaders. It holds the shared timeout, the size limit, the stream copy
 * that enforces that limit, and progress messages looked up from string resources through the
 * Context. Subclasses first compare the declared length with the limit, and copy then checks the
 * bytes actually read.
 */
package com.cyvotia.app504004.net;

import android.content.Context;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.event.ICallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the two network downloaders share: the size limit, the body copy and the progress
 * messages.
 */
public abstract class AbstractDownloader implements IDownloader {

	/**
	 * 30 seconds in milliseconds, used by the subclasses for both the connect and the read
	 * timeout.
	 */
	protected static final int TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private Context context;

	// Bodies larger than this fail with RESULT_FAIL_DATA_TOO_LARGE; 0 or less means no limit
	protected long maxDataSizeBytes = -1;

	protected AbstractDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Copies the body, stopping with RESULT_FAIL_DATA_TOO_LARGE once it passes the limit.
	 */
	protected int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			total += read;
			// Example: with a limit of 10000 and full 8192-byte reads, the first chunk is written
			// (total 8192) and the second pushes the total to 16384, which returns immediately.
			// The out stream therefore already holds a partial body when this code comes back.
			if (maxDataSizeBytes > 0 && total > maxDataSizeBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			out.write(buffer, 0, read);
		}
		return Result.RESULT_SUCCESS;
	}

	protected void message(ICallback<?> callback, int resId) {
		if (callback != null) {
			// The resource id is resolved with the Context given to the constructor; with a null
			// callback nothing happens.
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
