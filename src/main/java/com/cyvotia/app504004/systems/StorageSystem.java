/*
 * Picks an external storage manager implementation by Android API level and holds it between
 * creation and destruction.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app504004.storage.ExternalStorageManager;
import com.cyvotia.app504004.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app504004.storage.IStorageManager;

public class StorageSystem extends BaseSystem 
{
    private IStorageManager manager;
    
    @Override
    protected boolean doOnCreate( Context context ) throws Exception
    {
        // A manager kept from an earlier creation is reused; getManager returns null before
        // creation and after doOnDestroy.
        if(manager == null) {
            // SDK_INT above ECLAIR_MR1 (7) means API level 8 or newer, which gets the API8 manager.
            if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ){
            	manager = new ExternalStorageManagerAPI8();
            }
            else{
            	manager = new ExternalStorageManager();
            }
        }
        
        return true;
    }
    
    public IStorageManager getManager()
    {
    	return this.manager;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
    	
    	manager = null;
    }
}
