/*
 * Defines integer result codes for cache loads and maps them to readable names and, for the
 * failure codes, to localized string resources. Success codes share the bit pattern 0x01000000 and
 * failure codes share 0x10000000. MASK isolates those bits, so a caller can classify any code with
 * one AND and a compare.
 */
package com.cyvotia.app504004.cache;

import android.content.Context;

import com.cyvotia.app504004.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {

	public static final int SUCCESS = 0x01000000;
	/**
	 * Example: RESULT_SUCCESS_CACHE & MASK gives 0x01000000, which equals SUCCESS, while
	 * RESULT_FAIL_TIMEOUT & MASK gives 0x10000000, which equals RESULT_FAIL.
	 */
	public static final int MASK = 0x11000000;
	public static final int RESULT_SUCCESS = 0x01000001;
	public static final int RESULT_SUCCESS_CACHE = 0x01000010;
	public static final int RESULT_NEW = 0x01111111;
	public static final int RESULT_SUCCESS_FILE = 0x01000011;
	public static final int RESULT_SUCCESS_EXPIRED = 0x00000100;
	
	public static final int RESULT_FAIL = 0x10000000;
	public static final int RESULT_FAIL_NOT_FOUND = 0x10000001;
	public static final int RESULT_FAIL_OUT_OF_MEMORY = 0x10000010;
	public static final int RESULT_FAIL_IO_ERROR = 0x10000011;
	public static final int RESULT_FAIL_UNKNOWN = 0x10000100;
	public static final int RESULT_FAIL_TIMEOUT = 0x10001000;
	public static final int RESULT_FAIL_INVALID_URL = 0x10001001;
	public static final int RESULT_FAIL_NO_PROVIDER = 0x10000101;
	public static final int RESULT_FAIL_DATA_TOO_LARGE = 0x10001010;
	public static final int RESULT_FAIL_INTERNAL_ERROR = 0x10001011;
	public static final int RESULT_FAIL_BAD_FEED = 0x10000111;
	public static final int RESULT_FAIL_NO_CONNECTION = 0x10001110;
	
	/**
	 * Maps only the specific failure codes to string resource ids; success codes and the bare
	 * RESULT_FAIL have no entry here.
	 */
	private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();
	static {
		resultDescriptions.put(Result.RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(Result.RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(Result.RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(Result.RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(Result.RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(Result.RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(Result.RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(Result.RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(Result.RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(Result.RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(Result.RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
	}
	
	/**
	 * Maps codes to their constant names for logs and debugging.
	 */
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
	static {
		decoded.put(RESULT_FAIL, "FAIL");
		decoded.put(SUCCESS, "SUCCESS");
		decoded.put(RESULT_NEW, "RESULT_NEW");
		decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
		decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
	}

	/**
	 * Returns null for any code not listed, such as RESULT_SUCCESS_EXPIRED.
	 */
	public static final String decode(int result) {
		return decoded.get(result);
	}
	
	/**
	 * Prints each name with its code in decimal, ordered by numeric value because the map is a
	 * TreeMap.
	 */
	public static final void debugPrint() {
		Set<Integer> keys = decoded.keySet();
		for (Integer key:keys) {
			System.out.println(decoded.get(key) + "\t\t" + key);
		}
	}
	
	/**
	 * Prefers the localized text, falls back to the constant name, and returns null when the code
	 * is in neither map; e.g. RESULT_FAIL yields "FAIL" and RESULT_FAIL_TIMEOUT yields its
	 * resource string.
	 */
	public static final String getResultDescription(Context context, int result) {
		String description = null;
		// The context is used only when a resource id is found, to resolve the string.
		Integer val = resultDescriptions.get(result);
		if (val != null) {			
			description = context.getString(resultDescriptions.get(result));
		} else {
			description = Result.decode(result);
		}
		
		return description;
	}
}
