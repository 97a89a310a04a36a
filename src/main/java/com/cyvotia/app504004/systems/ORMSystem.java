/*
 * Sets up the application's OrmLite SQLite database. doOnCreate reads the version and name from
 * system config, installs a factory in the shared open-helper manager, takes a helper from it, and
 * starts a feed purge task. The factory reads dbName and dbVersion from this object only when it
 * is called, so both must be set before getHelper runs. doOnDestroy cancels the purge task,
 * releases the shared helper and clears OrmLite's DAO cache. setTestMode only takes effect if it
 * is called before creation.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.feed.FeedEntityPurgerTask;
import com.cyvotia.app504004.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app504004.orm.SingletonOpenHelperManager;
import com.cyvotia.app504004.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem
{
    private String                       dbName;
    private int                          dbVersion;
    private OrmLiteSqliteOpenHelper      helper;
    private FeedEntityPurgerTask         purger = null;
    private boolean                      testMode = false;
    
    @Override
    public boolean isAutoInit(){ return false; }
    
    @Override
    protected boolean doOnCreate(final Context context) throws Exception
    {
    
        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
        
        // In test mode each creation gets a new name, the Base64 text of a Math.random() string,
        // and the purge task below is not started.
        if(testMode) {
            // random database name so test runs don't share data
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
        }
        else {
            dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "localstore.db");
        }
                
            OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory()
            {
                @Override
                public OrmLiteSqliteOpenHelper getHelper(Context context) {
                    return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
                }
            };
       
            SingletonOpenHelperManager.getInstance().setFactory( factory );
            // Creation succeeds only when a helper is returned; with a null helper no purge task
            // is started and doOnCreate returns false.
            this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
            
            if(helper != null && !testMode) {
                // A task left from an earlier creation is asked to stop before a new one replaces
                // it in the purger field.
                if(purger != null) {
                    purger.cancel(true);
                }
                purger = new FeedEntityPurgerTask();
                purger.execute(context);
            }
            
            return helper != null;
     
    }
    
    @Override
    protected void doOnDestroy(Context context) throws Exception {
    	
    	try {
    		if(purger != null) {
    			purger.cancel(true);
				purger = null;
    		}
    		
	    	// Exceptions from cancelling or releasing go to ErrorHandler instead of propagating,
	    	// and the finally block clears the DAO cache in every case before the base class is
	    	// told to destroy.
	    	SingletonOpenHelperManager.getInstance().release();
    	}
    	catch(Exception e) {
    		ErrorHandler.handleException(e);
    	} finally {
    		DaoManager.clearCache();
    	}
    	
		super.doOnDestroy(context);
	}
    
    /** 
     * Some getters for what the local instance of the database is using.
     **/
    
    public final String getDbName() {
		return dbName;
	}
    
    public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}
	
	public final boolean isTestMode() {
		return testMode;
	}
	
	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

}
