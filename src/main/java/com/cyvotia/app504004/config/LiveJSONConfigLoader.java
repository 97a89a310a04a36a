/*
 * Chooses how to obtain the config for one build. init must run before loadConfig, since it sets
 * the cache file, and a downloader must be set before any download. maxLifeMinutes decides whether
 * the cached copy is used without a network request. Otherwise a download is tried first, and the
 * cached copy and the packaged asset follow only when it fails.
 */
package com.cyvotia.app504004.config;

import android.content.Context;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the config for this build from host/config/buildID/fileName and keeps the last good copy
 * in the app's files dir. Falls back to that copy, and then to the packaged config, so loadConfig
 * always gives a config.
 */
public class LiveJSONConfigLoader extends JSONConfigLoader {
    private String host;
    private String buildID;
    private IDownloader downloader;
    /**
     * Zero or less: the cached copy is never fresh, so every load downloads.
     */
    private long maxLifeMinutes = -1;
    private File file;

    public LiveJSONConfigLoader(String fileName, String host, String buildID) {
        super(fileName);
        this.host = host;
        this.buildID = buildID;
    }

    public void init(Context context) {
        // The cache file name is the config file name with a live_ prefix, so config.json becomes
        // live_config.json.
        file = new File(context.getFilesDir(), "live_" + getFileName());
    }

    public final void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    public final void setMaxLifeMinutes(long maxLifeMinutes) {
        this.maxLifeMinutes = maxLifeMinutes;
    }

    public final String getUrl() {
        // Example: host "H", buildID "B" and config.json give "H/config/B/config.json". The host
        // is used as given.
        return host + "/config/" + buildID + "/" + getFileName();
    }

    @Override
    public AppConfig loadConfig(Context context) throws Exception {
        AppConfig config = null;
        // Fresh means the file's modification time is newer than maxLifeMinutes. Example: 30
        // minutes allows 1,800,000 ms, so a copy written 20 minutes ago is used without
        // downloading.
        boolean fresh = maxLifeMinutes > 0 && file.exists()
                && System.currentTimeMillis() - file.lastModified() < maxLifeMinutes * 60 * 1000;
        if (!fresh) {
            config = download(context);
        }
        if (config == null && file.exists()) {
            config = loadCached(context);
        }
        if (config == null) {
            LogSystem.getLogger().info("Using packaged config");
            // The packaged fallback is not caught here, so a missing or unreadable asset makes
            // loadConfig throw.
            config = new AssetJSONConfigLoader(getFileName()).loadConfig(context);
        }
        return config;
    }

    /**
     * Gives null when the download or its parsing fails. Only a config that parses replaces the
     * cached copy.
     */
    private AppConfig download(Context context) {
        String url = getUrl();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int result = downloader.get(url, out, null);
            // Only the bits under Result.MASK are compared, so other bits set alongside SUCCESS do
            // not count as a failure.
            if ((result & Result.MASK) != Result.SUCCESS) {
                LogSystem.getLogger().warn("Live config download failed [" + url + "], result [" + Result.decode(result) + "]");
                return null;
            }
            byte[] data = out.toByteArray();
            // Parsing comes before writing, so bytes that are not a valid config leave the
            // previous cached file in place.
            AppConfig config = parse(context, new ByteArrayInputStream(data));
            OutputStream fout = new FileOutputStream(file);
            try {
                fout.write(data);
            } finally {
                fout.close();
            }
            LogSystem.getLogger().info("Loaded live config [" + url + "]");
            return config;
        } catch (Exception e) {
            ErrorHandler.handleWarning("Live config not loaded [" + url + "]", e);
            return null;
        }
    }

    private AppConfig loadCached(Context context) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                AppConfig config = parse(context, in);
                LogSystem.getLogger().info("Loaded cached live config [" + file.getAbsolutePath() + "]");
                return config;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A cached file that no longer parses is reported here, and loadConfig then falls back
            // to the packaged config; the file itself is kept.
            ErrorHandler.handleException(e);
            return null;
        }
    }
}
