/*
 * Saves a whole TTL cache to one file and rebuilds it from that file, optionally gzip-compressed.
 * Each entry becomes one line: the Base64 class name, '|', then comma-separated Base64 key:value
 * pairs from serialize. restore instantiates each class reflectively, feeds it the pairs and puts
 * it back under its key; any read failure deletes the file. save moves the old file to a temp copy
 * first so a failed write can put it back.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

import com.cyvotia.app504004.cache.ICacheable;
import com.cyvotia.app504004.cache.TTLCache;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, 
	C extends TTLCache<K, T>> implements ICacheStore<K, T, C> {
	
	private boolean compressed = true;
	private final String classDelimiter = "|";
	private final String valueDelimiter = ":";
	private final String valuePairDelimiter = ",";
	private String filename;
	
	public DiskCacheStore(String filename) {
		this.filename = filename;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restore(Context context, C cache) throws Exception {
		// Clearing first means a missing or empty file leaves the cache empty, and entries read
		// before a failing line stay in it.
		cache.clear();
		File cacheFile = getCacheFile(context);
		boolean corrupt = false;
		if (cacheFile!=null) {
			if (cacheFile.exists()&&cacheFile.length()>0) {
				InputStream in = null;
				try {
					InputStream fileIn = new FileInputStream(cacheFile);
					in = fileIn;
					if (compressed) {
						in = new GZIPInputStream(fileIn);
					}
					
					InputStreamReader inReader = new InputStreamReader(in);
					BufferedReader reader = new BufferedReader(inReader);
					String read = reader.readLine();
					
					Map<String, String> data = new HashMap<String, String>();
					// Reading stops at the first blank line or at end of file.
					while (read!=null&&read.trim().length()>0) {
						data.clear();
						
						String[] lineSplit = read.split("\\"+classDelimiter);
						// The class needs a public no-argument constructor; any failure here
						// counts as corruption and deletes the file.
						@SuppressWarnings("cast")
						T toAdd = (T)Class.forName(new String(Base64.decode(lineSplit[0]))).newInstance();
						toAdd.init(context);
						
						// See if there are any values
						String[] objectSplit = lineSplit[1].split("\\"+valuePairDelimiter);
						
						if (objectSplit.length>0) {
							// Deserialize them if so
							for (int i = 0; i < objectSplit.length; i++) {
								String[] pair = objectSplit[i].split("\\"+valueDelimiter);
								// An empty value field, which split drops, is the null that save wrote.
								data.put(new String(Base64.decode(pair[0])),  
									 pair.length > 1 ? new String(Base64.decode(pair[1])) : null);
							}
							toAdd.deserialize(context, data);
						}
											
						
						// The key comes from the object after deserialize, so it must be set from
						// the stored pairs.
						cache.put(toAdd.getKey(), toAdd);
						read = reader.readLine();
					}
				} catch(Exception e) {
					corrupt = true;
					throw e;
				} finally {
					if(in != null)in.close();
					if (corrupt) {
						LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
						cacheFile.delete();
					}
				}
			}
		}
	}

	@Override
	public synchronized void save(Context context, C cache) throws Exception {
		OutputStream out = null;
		OutputStream fileOut = null;
		File file = null;
		File tmp = null;
		Set<K> keys = cache.keySet();
		
		String storePath = getStorePath(context).getAbsolutePath();
		String fullPath = storePath+System.getProperty("file.separator")+filename;
		String tmpName = fullPath+"_tmp";
		
		try {
			file = new File(fullPath);
			if(file.exists()) {
				tmp = new File(tmpName);
				if(tmp.exists()) {
					if(!tmp.delete()) {
						throw new IOException("Could not delete temp file ["+tmpName+"]");
					}
				}
					
				// The old file is kept as a temp copy so the catch below can restore it if writing
				// fails.
				if(!file.renameTo(tmp)) {
					throw new IOException("Could not rename store file ["+fullPath+"] to temp file ["
							+tmpName+"]");
				}
			}
			
			fileOut = new FileOutputStream(file);
			out = fileOut;
			if (compressed) {
				out = new GZIPOutputStream(fileOut);
			}
			
			StringBuilder builder = new StringBuilder();
			for (K key : keys) {
				T thing = cache.get(key);
				if (thing!=null && 
						thing instanceof IPersistable) {
					
					Map<String, String> data = thing.serialize(context);
					Set<String> dataKeys = data.keySet();
					// Counts pairs written so the comma only separates pairs, with no leading one.
					int keyOut = 0;
					
					builder.append(Base64.encodeBytes(thing.getClass().getName().getBytes()));
					builder.append(classDelimiter);
					
					for (String nextKey : dataKeys) {
						if (keyOut>0) {
							builder.append(valuePairDelimiter);
						}
						
						String nextValue = data.get(nextKey);
						builder.append(Base64.encodeBytes(nextKey.getBytes()));
						builder.append(valueDelimiter);
						// A null value leaves the value field empty, e.g. 'a2V5:' for key 'key'.
						if (nextValue!=null) {
							builder.append(Base64.encodeBytes(nextValue.getBytes()));
						}
						
						keyOut++;							
					}
					
					out.write(builder.toString().getBytes());
					out.write(System.getProperty("line.separator").getBytes());
				}
				
				// The builder is reused, so it is emptied for each entry.
				builder.delete(0, builder.length());
			}
			
			out.flush();
		} catch (IOException e) {
			// Something bad happened, lets put things back how they were
			if (file!=null&&tmp!=null) {
				// The backup is renamed back over a part-written main file once the new one was
				// opened, or when the write left no main file.
				if (tmp.exists()&&(fileOut!=null||!file.exists())) {
					tmp.renameTo(file);
				}
			}
			throw e;
		} finally {
			if(out != null)out.close();
			
			// Don't need the tmp file, get rid of it
			if (tmp!=null) {
				// On success the backup is no longer needed; after a rollback it has been renamed
				// away and no longer exists.
				if(tmp.exists()) {
					tmp.delete();
				}
			}
		}
	}

	public synchronized void destroy(Context context) {
		File current = getCacheFile(context);
		if (current.exists()) {
			current.delete();
		}
	}

	
	/**
	 * Same path that save writes, built from the subclass's store directory and the filename.
	 */
	public final File getCacheFile(Context context) {
		String storePath = getStorePath(context).getAbsolutePath();
		String fullPath = storePath+System.getProperty("file.separator")+filename;
		return new File(fullPath);
	}
	
	public abstract File getStorePath(Context context);

	public final String getFilename() {
		return filename;
	}
	
	public final boolean isCompressed() {
		return compressed;
	}
	
	/**
	 * Must match how the file was written: reading a plain file as gzip fails and the file is
	 * deleted as corrupt.
	 */
	public final void setCompressed(boolean compress) {
		this.compressed = compress;
	}
}
