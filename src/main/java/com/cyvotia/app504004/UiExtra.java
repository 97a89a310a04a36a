package com.cyvotia.app504004;

/**
 * Key strings prefixed with this class's full name so they don't collide with other keys.
 */
public final class UiExtra {
    private UiExtra() {}

    public static final String URL = "com.cyvotia.app504004.UiExtra.URL";
    public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES = "com.cyvotia.app504004.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";
}
