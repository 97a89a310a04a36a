/*
 * Opens the file named fileName from the app's assets, parses it with the shared parser, and
 * closes the stream in finally even when parsing throws.
 */
package com.cyvotia.app504004.config;

import android.content.Context;

import java.io.InputStream;

/**
 * Loads the config packaged in assets.
 */
public class AssetJSONConfigLoader extends JSONConfigLoader {

    public AssetJSONConfigLoader(String fileName) {
        super(fileName);
    }

    @Override
    public AppConfig loadConfig(Context context) throws Exception {
        InputStream in = context.getAssets().open(getFileName());
        try {
            return parse(context, in);
        } finally {
            in.close();
        }
    }
}
