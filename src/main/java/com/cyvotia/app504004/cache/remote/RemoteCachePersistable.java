package com.cyvotia.app504004.cache.remote;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.cache.async.IAsyncCacheable;
import com.cyvotia.app504004.cache.store.AndroidCachePersistable;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.provider.IProvidable;
import com.cyvotia.app504004.systems.ConnectionSystem;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache entry keyed by its URL and stored as its own file in app storage.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> 
		implements IAsyncCacheable<String>, IProvidable {
	protected String url;
	protected int lastResult = Result.RESULT_NEW;
	protected int attempts = 0;
	protected long lastTimeLoadedFromProvider = -1;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getLastResult() {
		return lastResult;
	}

	public void setLastResult( int lastResult ) {
		this.lastResult = lastResult;
	}

	/**
	 * The file name is the MD5 hash of the URL, not the URL itself.
	 */
	public String getFileName() {
		return HashUtils.getMd5Hash(url);
	}

	@Override
	public void deserialize(Context context, Map<String, String> data) {
		// parseInt and parseLong throw NumberFormatException when either key is missing; serialize
		// always writes both as non-null strings.
		lastResult = Integer.parseInt(data.get("result"));
		lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
		url = data.get("url");
	}

	@Override
	public Map<String, String> serialize(Context context) {
		Map<String, String> data = new HashMap<String, String>();
		
		data.put("result", String.valueOf(lastResult));
		data.put("url", url);
		data.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
		
		return data;
	}

	@Override
	public <T> int loadData(Context context, ICallback<T> callback) {
		// The local store is tried first; the provider is contacted only when the local type bits
		// are 0x10000000 or the result is exactly 0x100.
		int result = loadFromLocalStore(context, callback);
		// The high bits of a result code hold its type
		if ((result & Result.MASK) == Result.RESULT_FAIL) {
			//Not available locally, load from provider
			result = doProviderLoad(context, callback);
			// The timestamp moves only when the provider result's type bits equal 0x01000000; e.g.
			// the not-connected code 0x10001110 masks to 0x10000000 and leaves it unchanged.
			if ((result & Result.MASK) == Result.SUCCESS) {
				//Update the reload timestamp
				lastTimeLoadedFromProvider = System.currentTimeMillis();
			}
		} else if (result == Result.RESULT_SUCCESS_EXPIRED) {
			//expired and we got data from disk...reload data from provider since its expired
			LogSystem.getLogger().info(url + " has expired, force load from provider...");
			// Expired disk data stays the result unless the reload's type bits are 0x01000000, so
			// an offline or failed reload still returns 0x100.
			int newResult = doProviderLoad(context, callback);
			if ((newResult & Result.MASK) == Result.SUCCESS) {
				//Update the reload timestamp
				lastTimeLoadedFromProvider = System.currentTimeMillis();
				result = newResult;
			}
		}
		
		return result;
	}
	
	private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
		int result;
		// The provider is skipped entirely unless the connection state is CONNECTED.
		if (SystemManager.getInstance().getConnectionSystem().getConnectionState().equals(ConnectionSystem.State.CONNECTED)) {
			result = loadFromProvider(context, callback);
		} else {
			// Not connected
			result = Result.RESULT_FAIL_NO_CONNECTION;
		}
		return result;
	}

	@Override
	public boolean restore(Context context) throws Exception {
		// Reports success without reading anything, so onGet always returns true for these
		// entries; fields are filled by deserialize from the store instead.
		return true;
	}

	@Override
	public String getKey() {
		return url;
	}

	@Override
	public final int getAttempts() {
		return attempts;
	}
	
	@Override
	public final void incrementAttempts() {
		// attempts is not serialized, so it starts at 0 for every instance restored from the
		// store.
		this.attempts++;
	}
	
	public final long getLastTimeLoadedFromProvider() {
		return lastTimeLoadedFromProvider;
	}
	
	/**
	 * This method should attempt to load data from local storage.
	 * @return result code (0x100 if result exists but has expired).
	 */
	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
	
	/**
	 * This method is implemented in any concrete subclass. The purpose is to load data from 
	 * the configured provider.
	 */
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);
}
