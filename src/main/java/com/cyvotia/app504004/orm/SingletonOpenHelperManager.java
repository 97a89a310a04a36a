package com.cyvotia.app504004.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Holds a single shared OrmLite database open helper for the application.
 */
public class SingletonOpenHelperManager {
    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	/**
	 * Set only in getHelper and cleared only in release; every caller shares this one helper.
	 */
	private OrmLiteSqliteOpenHelper helper = null;
    private OpenHelperManager.SqliteOpenHelperFactory factory;
    
	private SingletonOpenHelperManager() {

	}
	
	/**
	 * Getter for SingletonOpenHelperManager singleton instance.
	 * @return the OpenHelperManager singleton instance
	 */
    public static final SingletonOpenHelperManager getInstance() {
        return instance;
    }
    

    	

    
    /**
	 * @return the factory
	 */
	public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}

	/**
	 * @param factory the factory to set
	 */
	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}



	/**
     * Returns the cached helper, creating it through the factory on first use.
     */
    public synchronized OrmLiteSqliteOpenHelper getHelper(Context context){
        // Holds the same lock as release, so the helper is never read while release closes and
        // clears it, and two threads never both create one.
        if (helper == null){
	        synchronized (this) {
	        	if (helper == null) {
	                if (this.factory == null) {
	                	// The default factory is used only if none was set before the first
	                	// getHelper call. Setting one later has no effect until release.
	                	this.setFactory(new ClassNameProvidedOpenHelperFactory());
	                }
	            	helper = factory.getHelper(context);
				}
			}
        }
        return helper;
    }
    
    
    /**
	 * Empty the cached database connection.
	 */
	public void release() {
		synchronized (this) {
			if (helper != null) {
				try {
					// After close, the next getHelper builds a new helper through the same
					// factory.
					helper.close();
				} catch (NullPointerException e) {
					// ignored
				}
	            helper = null;
			}
		}
	}
}
