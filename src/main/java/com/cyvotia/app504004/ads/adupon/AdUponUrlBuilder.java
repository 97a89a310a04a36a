/*
 * Builds the ad request URL from config, device and app data as a chain of slash-separated
 * segments. Fixed and configured segments come first, then device id, device name, a random value,
 * app id and encoded app name, then latitude and longitude when a location is known. For the JS
 * display type a result looks like base + "j/" + network + "/" + site +
 * "/0/w.320/h.50/d.<id>/mmn.<device>/rn.<r>/aid.<n>/app.<name>/".
 */
package com.cyvotia.app504004.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.config.SystemConfig;
import com.cyvotia.app504004.systems.LocationSystem;
import com.cyvotia.app504004.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {

    /**
     * Context must be non-null, because it supplies the content resolver for the device id.
     */
    public String buildUrl(Context context) {
        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        StringBuilder builder = new StringBuilder();
        // The "ads.adupon.url" property overrides the built-in base URL, and the base must end
        // with a slash because the next segment is appended directly.
        builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

        String adUponDisplayType = appConfig.getAdUponDisplayType();

        // Uses the same test as AdUponAdViewFactory: empty or "JS" gives "j/", and anything else
        // gives "f/".
        if (!StringUtils.isEmpty(adUponDisplayType) && !adUponDisplayType.equalsIgnoreCase("JS")){
            builder.append("f/");
        }
        else{
            builder.append("j/");
        }

        // These ids come from config with no default and are appended exactly as returned.
        builder.append(sysConfig.getProperty("ads.adupon.network.id"));
        builder.append("/");
        builder.append(sysConfig.getProperty("ads.adupon.site.id"));
        builder.append("/");

        builder.append("0");
        builder.append("/");

        // Size segments are fixed and do not follow the device screen.
        builder.append("w.320");
        builder.append("/");
        builder.append("h.50");
        builder.append("/");




        builder.append("d.");
        // Settings.Secure.ANDROID_ID is appended raw, without encoding.
        builder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.append("/");
        builder.append("mmn.");
        builder.append(android.os.Build.DEVICE);
        builder.append("/");
        builder.append("rn.");
        // Math.random yields a new value in [0, 1) on each call, such as "0.4271...", so
        // consecutive URLs differ here.
        builder.append(String.valueOf(Math.random()));
        int appID = appConfig.getAppID();
        builder.append("/");
        builder.append("aid.");
        builder.append(String.valueOf(appID));
        String appName;
        try{
            // Encodes the name for a path segment; for example "My App" becomes "My+App".
            appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
        }
        catch (UnsupportedEncodingException e){
            //UTF-8 is always supported, fall back to the raw name anyway
            appName = appConfig.getAppName();
        }
        builder.append("/");
        builder.append("app.");
        builder.append(appName);

        LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
        // Location segments are added only when both the location system and a current location
        // exist; otherwise the URL ends after the app segment.
        if (locationSystem != null){
            Location location = locationSystem.getLocation();
            if (location != null){
                builder.append("/");
                builder.append("lt.");
                builder.append(location.getLatitude());
                builder.append("/");
                builder.append("lg.");
                builder.append(location.getLongitude());
            }
        }


        // Every built URL ends with a slash.
        builder.append("/");
        return builder.toString();
    }
}
