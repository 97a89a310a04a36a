package com.cyvotia.app504004;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
