package com.cyvotia.app504004.cache;

import android.content.Context;

/**
 * Cacheable item identified by a Comparable key.  This is the object which must reside
 * in a cache
 */
public interface ICacheable<K extends Comparable<K>> {
    
    /**
     * Business key for the ICacheable class.
     * 
     * @return the cacheable key as defined by Comparable.
     */
    public K getKey();
    
    /**
     * Method called when this ICacheable is being retrieved from the cache via the get method.
     * 
     * @param context the executing Context
     * @return true if OK, false otherwise.
     */
    public boolean onGet(Context context);
    
    /**
     * Method called when the ICacheable is being placed in the cache.
     * 
     * @param context the executing Context
     * @param key the business key associated with this ICacheable
     * @return true if OK, false otherwise.
     */
    public boolean onPut(Context context, K key);
    
    /**
     * Method called when this ICacheable is being removed from the cache.
     * 
     * @param context the executing Context
     * @param isReaperCall if true, the reaper has removed this object because its time has expired or the cache is over its byte capacity, false otherwise (e.g, it's been replaced or cleared)
     * @return true if the ICacheable can safely be "destroyed", false if certain operations should be prevented
     */
    public boolean onRemove(Context context, boolean isReaperCall);
    
    /**
     * Method to return in bytes the size of the cacheable item.
     * 
     * @return a value representing the size of the object in bytes.
     */
    public long getSizeInBytes(Context context);
}
