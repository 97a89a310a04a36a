/*
 * Contract for loading data of type T for a providable P into a result R, with Context-bound init
 * and destroy hooks.
 */
package com.cyvotia.app504004.provider;

import android.content.Context;

import com.cyvotia.app504004.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {

	void init(Context context);
	void destroy(Context context);
	
	R getData(Context context, P providable, ICallback<?> callback);
	
}
