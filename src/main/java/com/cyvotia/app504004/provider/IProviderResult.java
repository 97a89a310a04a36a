/*
 * Holds loaded data together with an int result code that providers set.
 */
package com.cyvotia.app504004.provider;

public interface IProviderResult<T> {

	T getData();
	int getResult();
    void setResult( int result );
	
}
