/*
 * Mutable holder for the values MillennialAdViewFactory passes to MMAdView: app id, ad type,
 * refresh interval and metadata, plus a test-mode flag.
 */
package com.cyvotia.app504004.ads.millennial;

import java.util.Hashtable;

public class MillennialExtras {
    private String appId;
    private String adType;
    /**
     * Stays -1 unless a setter changes it, and getExtras never sets it, so MMAdView always
     * receives -1.
     */
    private int refreshInterval = -1;
    private Hashtable<String, String> metaData;
    private boolean testMode = false;

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAdType() {
        return adType;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final int getRefreshInterval() {
        return refreshInterval;
    }

    public final void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Returns the stored Hashtable itself, so changes made by the caller change this object's
     * metadata too.
     */
    public final Hashtable<String, String> getMetaData() {
        return metaData;
    }

    public final void setMetaData(Hashtable<String, String> metaData) {
        this.metaData = metaData;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
