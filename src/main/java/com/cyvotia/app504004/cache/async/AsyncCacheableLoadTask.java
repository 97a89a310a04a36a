/*
 * Runs one queued load in the background: it calls loadData, records the result on the cacheable,
 * and fires the immediate callback there. onPostExecute then fires the UI callback with the same
 * result.
 */
package com.cyvotia.app504004.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {

    private CacheableLoadDataTask<T, C, K> ref;
    
    protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
        try {
        	// Kept in a field because onPostExecute receives only the result and needs this task's
        	// cacheable and callback.
        	ref = params[0];
            int result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
            ref.getCacheable().setLastResult(result);
        	if (ref.getCallback() != null) {
            	ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
            }
            return result;
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        
        // An exception from loadData leaves the last result unchanged, and the UI callback still
        // gets RESULT_FAIL_UNKNOWN once ref is set.
        return Result.RESULT_FAIL_UNKNOWN;
    }

    protected void onPostExecute(Integer result) {
        if (ref != null && ref.getCallback() != null) {
        	ref.getCallback().onCompleteUI(ref.getCacheable(), result);
        }
    }
}
