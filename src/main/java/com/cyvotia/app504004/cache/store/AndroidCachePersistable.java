/*
 * Ties a cacheable object to one file in the app storage directory, named by the subclass's
 * getFileName. getFile builds and caches that File, and the stream, size, existence and delete
 * methods all go through it. Cache callbacks map onto FilePersistable: a put saves the object, a
 * get restores it, and a reaper removal deletes the file.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.cache.ICacheable;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {
	
	/**
	 * Resolved once by getFile and reused afterwards, so later changes to getFileName's result or
	 * to the storage path are not picked up.
	 */
	private File file;
	
	public abstract String getFileName();
	
	/**
	 * Removes the object from disk
	 */
	public boolean destroy(Context context) { 
		File file = getFile(context);
		// Returns false when there was no file to delete.
		return (file.exists()) ? file.delete() : false;
	}

	public final File getFile(Context context) {
		if(file == null) {
			File path = getFilePath(context);
			file = new File(path.getAbsolutePath()+System.getProperty("file.separator")+getFileName());
		}
		return file;
	}

	@Override
	public boolean exists(Context context) {
		return getFile(context).exists();
	}

	protected final File getFilePath(Context context) {
		return new File(
				SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath()
		);
	}
	
	@Override
	public long getSizeInBytes(Context context) {
		long size = 0;
		
		File file = getFile(context);
		if (file!=null) {
			if (file.exists()) {
				size = file.length();
			}
		}
		
		return size;
	}

	@Override
	public boolean onRemove(Context context, boolean isReaperCall) {
		boolean didDelete = true;
		File file = null;
		
		// Only reaper removals delete the file; other removals leave it on disk and report true.
		if (isReaperCall) {
			file = getFile(context);
			if (file!=null) {
				if (file.exists()) {
					LogSystem.getLogger().debug("Deleting file "+file.getAbsolutePath()+
							" in onRemove()");
					didDelete = file.delete();
				}
			}
		}
		
		return didDelete;
	}

	/**
	 * Called when an object has been placed onto the cache
	 */
	public boolean onPut(Context context, K key) {
		boolean result = false;
		try {
			result = save(context);
		} catch (Exception e) {
			// Save errors are passed to ErrorHandler and reported as false rather than thrown.
			ErrorHandler.handleException(e);
		}
		
		return result;
	}

	/**
	 * Called when an item has been retrieved from the cache
	 */
	public boolean onGet(Context context) {
		boolean result = false;
		try {
			result = restore(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return result;
	}

	@Override
	protected OutputStream getOut(Context context) throws IOException {
		return new FileOutputStream(getFile(context));
	}

	@Override
	protected InputStream getIn(Context context) throws IOException {
		return new FileInputStream(getFile(context));
	}
}
