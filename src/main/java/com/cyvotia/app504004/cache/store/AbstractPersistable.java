/*
 * Base persistable whose init does nothing, leaving subclasses to override it.
 */
package com.cyvotia.app504004.cache.store;

import android.content.Context;

public abstract class AbstractPersistable implements IPersistable {
	public void init(Context context) {
		
	}
}
