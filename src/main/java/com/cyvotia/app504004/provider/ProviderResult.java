/*
 * Base for provider results: it stores an int result code through getResult and setResult, which
 * stays 0 until it is set.
 */
package com.cyvotia.app504004.provider;

/**
 * Holds the result code of a provider call; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
