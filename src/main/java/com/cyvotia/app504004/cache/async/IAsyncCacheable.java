package com.cyvotia.app504004.cache.async;

import android.content.Context;

import com.cyvotia.app504004.cache.ICacheable;
import com.cyvotia.app504004.event.ICallback;

/**
 * Cacheable whose data loads separately from the entry. AsyncCacheableLoadTask stores loadData's
 * return through setLastResult, and AsyncTTLCache checks it with Result.MASK and getAttempts
 * against its retry limit.
 */
public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {
    
    /**
     * Load the underlying data.
     * 
     * @return the result code (see Result)
     */
    public <T> int loadData(Context context, ICallback<T> callback);

    /**
     * Checks whether the underlying data is already loaded.
     * 
     * @return true if it is loaded, false otherwise.
     */
    public boolean isDataLoaded(Context context);
    
    /**
     * Gets the number of attempts for this IAsyncCacheable.
     * 
     * @return the number of attempts
     */
    public int getAttempts();
    
    /**
     * Convenience method to increment the attempts by one.
     */
    public void incrementAttempts();
    
    /**
     * Sets the last result code (see Result)
     * @param result the result code
     */
    public void setLastResult(int result);
    
    /**
     * Gets the last result of this IAsyncCacheable
     * 
     * @return the last result as set via setLastResult
     */
    public int getLastResult();
}
