package com.ixrelix.paladin.android.service;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import com.ixrelix.paladin.android.PaladinLog;

/**
 * Opens a page in a Custom Tab when a browser offers Custom Tabs, else hands it to a fallback.
 */
public class PaladinCustomTabService {
    private static final String TAG = "PaladinCustomTabService";

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
            CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            PaladinLog.d(TAG, "no browser offers Custom Tabs");
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
