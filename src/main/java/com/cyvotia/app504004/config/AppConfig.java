/*
 * Holds the parsed application settings behind final getters and setters that check nothing. It
 * starts with a default Theme and an empty insertion-ordered section map, so readers see those
 * rather than null before a loader runs. The loader fills the existing theme in place but replaces
 * the section map as a whole through setSections. getHomeSection relies on that map keeping the
 * order the config lists.
 */
package com.cyvotia.app504004.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application settings from config.json, filled by the JSON config loaders.
 */
public class AppConfig {
    private String appName;
    private int appID;
    private String buildID;
    private String version;
    private String user;
    private String deviceID;
    /**
     * Filled from the config's "host" key.
     */
    private String cyvotiaHost;
    /**
     * The loader sets colours on this same instance instead of replacing it, so a config without a
     * theme object keeps these defaults.
     */
    private Theme theme = new Theme();
    /**
     * Keyed by section URL, in the order the config lists the sections.
     */
    private Map<String, Section> sections = new LinkedHashMap<String, Section>();
    /**
     * The ad settings below are the raw strings from the config's adType, adTag and
     * adUponDisplayType keys.
     */
    private String adType;
    private String adTag;
    private String adUponDisplayType;
    private boolean allowUntrustedSslCertificates;
    private boolean socializeEnabled;
    private String socializeConsumerKey;
    private String socializeConsumerSecret;
    private String facebookAppId;
    private String urbanAirshipKey;
    private String urbanAirshipSecret;

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 0 when the config has no appID, as set by the loader.
     */
    public final int getAppID() {
        return appID;
    }

    public final void setAppID(int appID) {
        this.appID = appID;
    }

    public final String getBuildID() {
        return buildID;
    }

    public final void setBuildID(String buildID) {
        this.buildID = buildID;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getUser() {
        return user;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    /**
     * The device's ANDROID_ID, set by the loader.
     */
    public final String getDeviceID() {
        return deviceID;
    }

    public final void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public final String getCyvotiaHost() {
        return cyvotiaHost;
    }

    public final void setCyvotiaHost(String cyvotiaHost) {
        this.cyvotiaHost = cyvotiaHost;
    }

    public final Theme getTheme() {
        return theme;
    }

    public final void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * Returns the field itself, so changes made through the returned map also change what
     * getHomeSection picks.
     */
    public final Map<String, Section> getSections() {
        return sections;
    }

    public final void setSections(Map<String, Section> sections) {
        // A map that is not insertion ordered, such as a HashMap, would make the home section
        // depend on hash order instead of the config's listing.
        this.sections = sections;
    }

    /**
     * The first section in the config's order, or null when there are none.
     */
    public final Section getHomeSection() {
        // Example: sections listed as news, video and about give the news section.
        return sections.isEmpty() ? null : sections.values().iterator().next();
    }

    public final String getAdType() {
        return adType;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    public final void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public final String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    public final void setAdUponDisplayType(String adUponDisplayType) {
        this.adUponDisplayType = adUponDisplayType;
    }

    public final boolean getAllowUntrustedSslCertificates() {
        return allowUntrustedSslCertificates;
    }

    public final void setAllowUntrustedSslCertificates(boolean allowUntrustedSslCertificates) {
        this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
    }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public final void setSocializeEnabled(boolean socializeEnabled) {
        this.socializeEnabled = socializeEnabled;
    }

    public final String getSocializeConsumerKey() {
        return socializeConsumerKey;
    }

    public final void setSocializeConsumerKey(String socializeConsumerKey) {
        this.socializeConsumerKey = socializeConsumerKey;
    }

    public final String getSocializeConsumerSecret() {
        return socializeConsumerSecret;
    }

    public final void setSocializeConsumerSecret(String socializeConsumerSecret) {
        this.socializeConsumerSecret = socializeConsumerSecret;
    }

    public final String getFacebookAppId() {
        return facebookAppId;
    }

    public final void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public final String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }

    public final void setUrbanAirshipKey(String urbanAirshipKey) {
        this.urbanAirshipKey = urbanAirshipKey;
    }

    public final String getUrbanAirshipSecret() {
        return urbanAirshipSecret;
    }

    public final void setUrbanAirshipSecret(String urbanAirshipSecret) {
        this.urbanAirshipSecret = urbanAirshipSecret;
    }
}
