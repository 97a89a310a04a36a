/*
 * Builds an ACTION_VIEW intent from a URL string and launches it only if some installed activity
 * can handle it, returning whether a launch happened. Both launch methods rely on
 * getIntentForLink, which returns null for links nothing can open.
 */
package com.cyvotia.app504004.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
    public boolean goToLink(Context source, String urlString) {
        boolean success;

        Intent intent = getIntentForLink(source, urlString);

        if (intent != null) {
            source.startActivity(intent);
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    public boolean goToLinkForResult(Activity source, String urlString, int requestCode) {
        boolean success;

        Intent intent = getIntentForLink(source, urlString);

        if (intent != null) {
            // The started activity's result comes back to the source activity's onActivityResult,
            // tagged with requestCode.
            source.startActivityForResult(intent, requestCode);
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    public Intent getIntentForLink(Context source, String urlString) {
        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        // Make sure the link resolves before we return the Intent
        if (intent.resolveActivity(source.getPackageManager()) != null) {
            return intent;
        } else {
            return null;
        }
    }
}
