/*
 * Combines two IDownloader instances behind the same interface. init and destroy are forwarded to
 * both, primary first. get downloads with the primary into a memory buffer and copies that buffer
 * to the caller's stream on success; otherwise it lets the fallback write straight into the
 * caller's stream.
 */
package com.cyvotia.app504004.net;

import android.content.Context;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries the primary downloader first and the fallback when the primary fails. The caller's stream
 * receives only the body of the downloader that succeeded.
 */
public class FallbackDownloader implements IDownloader {

	private IDownloader primary;
	private IDownloader fallback;

	public FallbackDownloader(IDownloader primary, IDownloader fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

	public void init(Context context) {
		primary.init(context);
		fallback.init(context);
	}

	public void destroy(Context context) {
		primary.destroy(context);
		fallback.destroy(context);
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		// The primary writes to a buffer, so a failed attempt leaves nothing in out
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int result = primary.get(url, buffer, callback);
		// The code is masked with Result.MASK and compared with Result.SUCCESS, the same test the
		// downloaders use, so any success-class code counts.
		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				buffer.writeTo(out);
			} catch (IOException e) {
				ErrorHandler.handleException(e);
				// When copying a successful download out fails, the result is an I/O error and the
				// fallback is not tried.
				result = Result.RESULT_FAIL_IO_ERROR;
			}
		} else {
			LogSystem.getLogger().warn("Download of [" + url + "] failed with [" + Result.decode(result) + "], trying fallback");
			// The fallback's code is returned as it is; the primary's failure appears only in the
			// log. The whole primary body is held in memory before anything reaches out.
			result = fallback.get(url, out, callback);
		}
		return result;
	}
}
