/*
 * The kinds of session; each selects which URL the transport calls.
 */
package com.cyvotia.app504004.session;

public enum SessionType {
    DOWNLOAD,
    OPEN
}
