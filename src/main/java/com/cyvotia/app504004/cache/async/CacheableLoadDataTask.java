package com.cyvotia.app504004.cache.async;

import android.content.Context;

import com.cyvotia.app504004.event.ICallback;

/**
 * Carries one entry, its callback and a context to the loader. The no-arg constructor leaves all
 * three null, and the loader needs a cacheable and context set.
 */
public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
    private C callback;
    private T cacheable;
    private Context context;

    public CacheableLoadDataTask(T cacheable, C callback, Context context) {
        this();
        
        this.callback = callback;
        this.cacheable = cacheable;
        this.context = context;
    }
    
    public CacheableLoadDataTask() {
    }

    /**
     * @return the callback
     */
    public C getCallback() {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(C callback) {
        this.callback = callback;
    }

    /**
     * @return the cacheable
     */
    public T getCacheable() {
        return cacheable;
    }

    /**
     * @param cacheable the cacheable to set
     */
    public void setCacheable(T cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
