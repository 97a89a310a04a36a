/*
 * Creates Millennial MMAdView banners. createAdView builds a MillennialExtras from system and app
 * config through getExtras, passes its fields to the MMAdView constructor, and gives the view an
 * id taken from UIUtils using the parent view. triggerAdUpdate then requests an ad on that view.
 * The provider counts as supported only on API levels below Jelly Bean.
 */
package com.cyvotia.app504004.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.ads.IAdViewFactory;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.util.DisplayUtils;
import com.cyvotia.app504004.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

    @Override
    public MMAdView createAdView(Activity parentActivity, View parentView) {
        MillennialExtras extras = getExtras();
        MMAdView adview = new MMAdView(
                parentActivity,
                extras.getAppId(),
                extras.getAdType(),
                extras.getRefreshInterval(),
                extras.getMetaData());
        adview.setId(UIUtils.getNextViewId(parentView));
        return adview;
    }

    /**
     * Reads config again on every call, so config changes take effect on the next created view.
     */
    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();

        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // Defaults apply when the keys are missing: the type "MMBannerAdBottom" and a height of
        // 53.
        String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        int height = sysConfig.getIntProperty("ads.raw.height", 53);

        // Retrieve the public ID from the app config
        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();

        extras.setAppId(adTag);
        extras.setAdType(type);
        extras.setTestMode(true);

        Hashtable<String, String> metaData = new Hashtable<String, String>();
        // The width metadata comes from the screen width in pixels passed through
        // DisplayUtils.getDIP, and the height from the configured height passed the same way.
        metaData.put("width",
                String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance()
                        .getDeviceSystem().getDisplayMetrics().widthPixels)));
        metaData.put("height", String.valueOf(DisplayUtils.getDIP(height)));
        extras.setMetaData(metaData);

        return extras;
    }

    @Override
    public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
        // Success is reported as soon as the request is made, not when an ad arrives, and a null
        // view throws NullPointerException here.
        adView.callForAd();
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public boolean isSupported() {
        // True only when SDK_INT is below JELLY_BEAN (16).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
}
