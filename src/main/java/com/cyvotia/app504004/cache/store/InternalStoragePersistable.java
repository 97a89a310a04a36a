/*
 * Persists an object to a private file in the app's internal files directory, named prefix plus
 * filename. Reading and writing use the Context file API, while exists and destroy check the same
 * path built from getFilesDir.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {

	private String prefix = "";
	private String filename;
	private File path;

	public InternalStoragePersistable(String filename) {
		this.filename = filename;
	}

	public InternalStoragePersistable(String filename, String prefix) {
		this.prefix = prefix;
		this.filename = filename;
	}

	
	@Override
	protected OutputStream getOut(Context context) throws IOException {
		// MODE_PRIVATE truncates any existing file, so each save replaces the previous contents.
		return context.openFileOutput(prefix+filename, Context.MODE_PRIVATE);
	}

	@Override
	protected InputStream getIn(Context context) throws IOException{
		return context.openFileInput(prefix+filename);
	}

	@Override
	public boolean destroy(Context context) throws Exception {
		File file = getFilePath(context);
		return (file.exists()) ? file.delete() : false;
	}

	public final File getFilePath(Context context) {
		if(path == null) {
			// Built once and cached; the prefix defaults to empty when only a filename is given.
			path = new File(context.getFilesDir().getAbsolutePath()+System.getProperty("file.separator")+prefix+filename);
		}
		return path;
	}

	public final String getName() {
		return filename;
	}
	
	@Override
	public boolean exists(Context context) {
		return getFilePath(context).exists();
	}
}
