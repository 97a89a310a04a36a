/*
 * Stores an object's serialize map as text lines, one Base64 key, a colon and a Base64 value per
 * line, through streams the subclass opens. save writes the map and restore reads it back into
 * deserialize, closing the stream in both cases.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

import com.cyvotia.app504004.util.Base64;
import com.cyvotia.app504004.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {

	protected static final String DELIMITER = ":";
	protected static final String SPLITTER = "\\s*\\"+DELIMITER+"\\s*";

	protected abstract InputStream getIn(Context context) throws IOException;

	protected abstract OutputStream getOut(Context context) throws IOException;

	public abstract boolean destroy(Context context) throws Exception;
	
	public abstract boolean exists(Context context);

	public boolean restore(Context context) throws Exception {
		boolean result = true;
		InputStream in = null;
		try {
			in = getIn(context);
			if (in == null) {
				// A null stream means there is nothing to read, and deserialize is skipped.
				return false;
			}
			// these files should be small, so just parse em into a string[] and
			// move on
			Map<String, String> data = new HashMap<String, String>();
			String fileData[] = IOUtils.readLines(in);
			for (String line : fileData) {
				// Base64 output holds no colon, so each line splits into exactly key and value; a
				// line without a colon makes lineData[1] throw.
				String lineData[] = line.split(DELIMITER);
				data.put(Base64.decodeAsString(lineData[0]), Base64
						.decodeAsString(lineData[1]));
			}
			deserialize(context, data);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return result;
	}

	public boolean save(Context context) throws Exception {
		OutputStream out = null;
		try {
			out = getOut(context);
			Map<String, String> data = serialize(context);
			Set<String> keys = data.keySet();
			for (String key : keys) {
				String value = data.get(key);
				// Null values are skipped, so on restore those keys are simply absent from the
				// map.
				if(value != null) {
					out.write(Base64.encodeBytesToBytes(key.getBytes()));
					out.write(DELIMITER.getBytes());
					out.write(Base64.encodeBytesToBytes(value.getBytes()));
					out.write("\n".getBytes());
				}
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return false;
	}

}
