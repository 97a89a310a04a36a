/*
 * Contract for delivering a session somewhere, given a context.
 */
package com.cyvotia.app504004.session;

import android.content.Context;

public interface ISessionTransport {
	boolean send(Context context, Session session) throws Exception;
}
