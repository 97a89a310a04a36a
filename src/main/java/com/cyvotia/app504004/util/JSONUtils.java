/*
 * Reads and writes org.json objects on streams, with getters that return defaults for missing or
 * JSON null keys.
 */
package com.cyvotia.app504004.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

	/**
	 * Reads JSON from an InputStream 
	 * @param is
	 */
	public static final JSONObject read(InputStream is) throws Exception {
		// The input is decoded as UTF-8 before parsing. Malformed JSON throws JSONException.
		String jsonStr = IOUtils.read(is, "UTF-8");
		return new JSONObject(jsonStr);
	}
	public static final void write(JSONObject obj, OutputStream out) throws Exception {
		String jsonStr = obj.toString();
		// String.getBytes without an argument encodes with the platform default charset.
		out.write(jsonStr.getBytes());
		out.flush();
	}

	public static String getStringValue(JSONObject obj, String key) throws JSONException {
		// A missing key and an explicit JSON null both give "".
		if(!obj.has(key) || obj.isNull(key)) {
			return "";
		}
		return obj.getString(key);
	}
	public static boolean getBooleanValue(JSONObject obj, String key) throws JSONException {
		if(!obj.has(key) || obj.isNull(key)) {
			return false;
		}
		// A present value that isn't a boolean makes getBoolean throw JSONException.
		return obj.getBoolean(key);
	}
	public static Object getValue(JSONObject obj, String key) throws JSONException {
		if(!obj.has(key) || obj.isNull(key)) {
			// Returns null for a missing key or JSON null.
			return null;
		}
		return obj.get(key);
	}
}
