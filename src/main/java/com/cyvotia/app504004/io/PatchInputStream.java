/*
 * Keeps skip going until n bytes are gone or the stream ends; all other calls pass straight to the
 * wrapped stream.
 */
package com.cyvotia.app504004.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Works around streams whose skip skips fewer bytes than asked, which breaks JPEG decoding.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Skips n bytes, or up to the end of the stream when fewer are left.
	 */
	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				// No progress: read a byte to see whether the stream has ended
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
