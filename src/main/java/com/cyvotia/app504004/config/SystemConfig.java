/*
 * Holds the app-wide settings as one shared Properties set. init loads the packaged properties
 * asset and swaps it in, and the typed getters read keys from whichever set is current. Before
 * init runs, the set is empty, so every getter returns its default or null. Numbers and booleans
 * are parsed again on each read, not cached.
 */
package com.cyvotia.app504004.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System level settings, read by init from the packaged assets/sysconfig.properties. A key that is
 * not in the file gives the caller's default.
 */
public final class SystemConfig {
    private static final SystemConfig instance = new SystemConfig();

    private Properties properties = new Properties();

    public static final SystemConfig getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier settings with the file's.
     */
    public final void init(Context context) throws IOException {
        Properties props = new Properties();
        InputStream in = context.getAssets().open("sysconfig.properties");
        try {
            props.load(in);
        } finally {
            in.close();
        }
        // The new set is swapped in only after open and load succeed, so an IOException leaves the
        // earlier settings in place; the finally block closes the stream either way.
        properties = props;
    }

    public final String getProperty(String key) {
        return properties.getProperty(key);
    }

    public final String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public final String getStringProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public final int getIntProperty(String key, int defaultValue) {
        String value = properties.getProperty(key);
        // A key that is set but not an integer, such as "ten", throws NumberFormatException; the
        // default covers only a missing key, and getLongProperty behaves the same way.
        return (value != null) ? Integer.parseInt(value) : defaultValue;
    }

    public final long getLongProperty(String key, long defaultValue) {
        String value = properties.getProperty(key);
        return (value != null) ? Long.parseLong(value) : defaultValue;
    }

    /**
     * Only "true" (any case) is true once the key is set.
     */
    public final boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        return (value != null) ? Boolean.parseBoolean(value) : defaultValue;
    }
}
