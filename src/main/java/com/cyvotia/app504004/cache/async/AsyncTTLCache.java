package com.cyvotia.app504004.cache.async;

import android.content.Context;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.cache.TTLCache;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.systems.LogSystem;

/**
 * TTL cache whose entries load their data through one shared serial queue.
 */
public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {
    
    private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
    
    // A setting for the "get" method
    private int maxAttempts;
    
    {       
        maxAttempts = 5;
    }
    
	/**
	 * init must run before get enqueues work, since the queue is only created there.
	 */
	public AsyncTTLCache(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}
	
	/**
	 * Note: here, we gracefully kill the queue
	 */
	@Override
	public void destroy(Context context) {
		super.destroy(context);
		
		if (queue != null) {
			queue.stop();
		}
	}
	
	@Override
	public void init(Context context) {
		super.init(context);

		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}

	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
	}
	
	public AsyncTTLCache(Context context) {
		super(context);
	}
	
	public final void cancelLast() {
	    if (queue != null) {
	        queue.cancelLast();
	    }
	}
	
	/**
	 * Gets the T from the cache (by key) and passes along the loaded data to the callback.
	 * 
	 * @param key the business identifier to retrieve the T from the cache (if it exists).
	 * @param callback the callback to return the data to.
	 */
	public void get(K key, ICallback<E> callback) {
		E entry = super.get(key);
        
		if (entry != null) {
			boolean load = true;
			int retVal = entry.getLastResult();
			
			// A failed entry stops being reloaded once its attempts exceed maxAttempts. With 5,
			// that happens when attempts reaches 6. A value of 0 or less turns the limit off.
			if (!this.ignoreLastResult()) {
				boolean isSuccess = ((entry.getLastResult() & Result.MASK) == Result.SUCCESS);
				if (!isSuccess) {
	                if ((maxAttempts > 0) && (entry.getAttempts() > maxAttempts)) {
	                    LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
	                    load = false;
	                }
				}
			}
			
			// If the data is already loaded, just return it, otherwise, enqueue it
			if (load) {
				// Here both callbacks run synchronously on the caller's thread. The callback must
				// be non-null on every path.
				if (entry.isDataLoaded(context)) {
					callback.onCompleteImmediate(entry, Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(entry, Result.RESULT_SUCCESS_CACHE);
				} else {
					// Attempts are counted before the load runs, so queued loads count toward the
					// limit.
					entry.incrementAttempts();
					// This restarts a runner thread that has exited, so queued work is still
					// picked up.
					if (queue.isDead()) {
					    LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
					    queue.start();
					}
                    queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(entry, callback, context));
				}
			} else {
				callback.onCompleteImmediate(entry, retVal);
				callback.onCompleteUI(entry, retVal);
			}            
		} else {
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}
	}
	
	/**
	 * Allow for previous attempts to be retried.  Default is false.
	 */
	protected boolean ignoreLastResult() {
	    return false;
	}
	
	public final int getMaxAttempts() {
        return maxAttempts;
    }

    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

}
