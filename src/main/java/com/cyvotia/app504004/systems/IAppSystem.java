package com.cyvotia.app504004.systems;

import android.content.Context;

/**
 * Interface for an application sub-system or a sub-system that is composed by a
 * set of sub-systems. Generally tied to life-cycle events called from the
 * {@link SystemManager}.
 */
public interface IAppSystem {
	/**
	 * BaseSystem makes create and destroy run at most once per cycle through its created flag.
	 */
	void onCreate(Context context) throws Exception;

	void onDestroy(Context context) throws Exception;

	void onStart(Context context) throws Exception;

	void onPause(Context context) throws Exception;

	void onResume(Context context) throws Exception;

	void onStop(Context context) throws Exception;

	boolean isAutoInit();
}
