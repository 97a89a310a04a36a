/*
 * Maps one JSON object onto an AppConfig. Top-level keys become fields, an optional theme object
 * updates the config's default Theme, and the sections array becomes a URL-keyed map in listed
 * order. Subclasses decide where the bytes come from; they pass an open stream and close it
 * themselves. The device ID comes from the system's ANDROID_ID setting, not from the JSON.
 */
package com.cyvotia.app504004.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app504004.util.JSONUtils;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds an AppConfig from config.json; the asset and live loaders share this parsing.
 */
public abstract class JSONConfigLoader {
    private String fileName;

    public JSONConfigLoader(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }

    public abstract AppConfig loadConfig(Context context) throws Exception;

    /**
     * Reads one config from the stream. The stream is left open.
     */
    protected AppConfig parse(Context context, InputStream in) throws Exception {
        JSONObject json = JSONUtils.read(in);
        AppConfig config = new AppConfig();
        config.setAppName(JSONUtils.getStringValue(json, "appName"));
        Object appID = JSONUtils.getValue(json, "appID");
        // A missing appID becomes 0, and any JSON number is cut to an int, so 12.7 becomes 12. A
        // value that is not a number throws ClassCastException out of parse.
        config.setAppID((appID != null) ? ((Number) appID).intValue() : 0);
        config.setBuildID(JSONUtils.getStringValue(json, "buildID"));
        config.setVersion(JSONUtils.getStringValue(json, "version"));
        config.setUser(JSONUtils.getStringValue(json, "user"));
        // The ID is read afresh on every parse, so a config read from a cached file still carries
        // this device's current value.
        config.setDeviceID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        config.setCyvotiaHost(JSONUtils.getStringValue(json, "host"));
        config.setAdType(JSONUtils.getStringValue(json, "adType"));
        config.setAdTag(JSONUtils.getStringValue(json, "adTag"));
        config.setAdUponDisplayType(JSONUtils.getStringValue(json, "adUponDisplayType"));
        config.setAllowUntrustedSslCertificates(JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates"));
        config.setSocializeEnabled(JSONUtils.getBooleanValue(json, "socializeEnabled"));
        config.setSocializeConsumerKey(JSONUtils.getStringValue(json, "socializeConsumerKey"));
        config.setSocializeConsumerSecret(JSONUtils.getStringValue(json, "socializeConsumerSecret"));
        config.setFacebookAppId(JSONUtils.getStringValue(json, "facebookAppId"));
        config.setUrbanAirshipKey(JSONUtils.getStringValue(json, "urbanAirshipKey"));
        config.setUrbanAirshipSecret(JSONUtils.getStringValue(json, "urbanAirshipSecret"));

        // Without a theme object the Theme defaults stay.
        JSONObject themeJson = (JSONObject) JSONUtils.getValue(json, "theme");
        if (themeJson != null) {
            Theme theme = config.getTheme();
            theme.setHasHeader(JSONUtils.getBooleanValue(themeJson, "hasHeader"));
            // Once a theme object is present, every colour key goes through Color.parseColor. That
            // call throws IllegalArgumentException for a string it cannot read, which fails the
            // whole parse.
            theme.setHeaderBGColor(Color.parseColor(JSONUtils.getStringValue(themeJson, "headerBGColor")));
            theme.setSectionHeaderBGColor(Color.parseColor(JSONUtils.getStringValue(themeJson, "sectionHeaderBGColor")));
            theme.setHeaderTitleColor(Color.parseColor(JSONUtils.getStringValue(themeJson, "headerTitleColor")));
            theme.setDescriptionColor(Color.parseColor(JSONUtils.getStringValue(themeJson, "descriptionColor")));
            String descriptionTitleColor = JSONUtils.getStringValue(themeJson, "descriptionTitleColor");
            theme.setDescriptionTitleColor(Color.parseColor(descriptionTitleColor));
            // The same string is kept twice: as a parsed int colour for views, and raw for the
            // HTML title style in WebViewActivity.
            theme.setDescriptionTitleColorHTMLRGB(descriptionTitleColor);
        }

        // Keyed by URL in the listed order; the first section is the home section.
        Map<String, Section> sections = new LinkedHashMap<String, Section>();
        JSONArray sectionsJson = (JSONArray) JSONUtils.getValue(json, "sections");
        for (int i = 0; i < sectionsJson.length(); i++) {
            JSONObject sectionJson = sectionsJson.getJSONObject(i);
            Section section = new Section();
            section.setSectionName(JSONUtils.getStringValue(sectionJson, "name"));
            section.setSectionType(JSONUtils.getStringValue(sectionJson, "type"));
            section.setUrl(JSONUtils.getStringValue(sectionJson, "url"));
            section.setIconPath((String) JSONUtils.getValue(sectionJson, "icon"));
            // A URL listed twice keeps its first position with the later section's values, since
            // LinkedHashMap keeps insertion order when a key is put again.
            sections.put(section.getUrl(), section);
        }
        config.setSections(sections);
        return config;
    }
}
