/*
 * Reads whole streams into memory, either as one string decoded with a named charset or as an
 * array of lines in the default charset.
 */
package com.cyvotia.app504004.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The streams are read to the end and left open.
 */
public final class IOUtils {

	public static final String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks and copies only count bytes each time, because the last read
		// is usually partial.
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// Decoding once at the end keeps multi-byte characters that are split across chunk borders
		// intact; an unknown charset name throws.
		return out.toString(charset);
	}

	/**
	 * Lines without their terminators, in the platform default charset.
	 */
	public static final String[] readLines(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}
}
