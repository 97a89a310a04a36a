/*
 * Base for app subsystems that makes create and destroy run once per cycle through a created flag,
 * and gives every other lifecycle hook an empty default.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem {
	boolean created = false;

	@Override
	public final void onCreate(Context context) throws Exception {
		if (!created) {
			// Stores doOnCreate's result, so a subclass that returns false has doOnCreate called
			// again on the next onCreate.
			created = doOnCreate(context);
		}
	}

	protected abstract boolean doOnCreate(Context context) throws Exception;

	@Override
	public final void onDestroy(Context context) throws Exception {
		if (created) {
			// Cleared before doOnDestroy runs, so even if doOnDestroy throws, the system counts as
			// uncreated and the next onCreate rebuilds it.
			created = false;
			doOnDestroy(context);
		}
	}

	@Override
	public void onStart(Context context) throws Exception {
		// do nothing
	}

	@Override
	public void onStop(Context context) throws Exception {
		// do nothing
	}

	@Override
	public void onPause(Context context) throws Exception {
		// do nothing
	}

	@Override
	public void onResume(Context context) throws Exception {
		// do nothing
	}

	protected void doOnDestroy(Context context) throws Exception {
		// do nothing
	}

	@Override
	public boolean isAutoInit() {
		return true;
	}
}
