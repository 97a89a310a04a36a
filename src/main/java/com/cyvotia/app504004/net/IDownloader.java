/*
 * Contract for the downloaders: init, then any number of get calls that each return a Result code,
 * then destroy. FallbackDownloader chains two of them.
 */
package com.cyvotia.app504004.net;

import android.content.Context;

import com.cyvotia.app504004.event.ICallback;

import java.io.OutputStream;

/**
 * Fetches a URL and writes its body to a stream. Call init before get and destroy when done.
 */
public interface IDownloader {

	void init(Context context);
	void destroy(Context context);

	/**
	 * Writes the body of the url to out, reporting progress through callback.onMessage.
	 * 
	 * @return a Result code: RESULT_SUCCESS or one of the RESULT_FAIL_* codes
	 */
	int get(String url, OutputStream out, ICallback<?> callback);

}
