/*
 * Key names and the preferences file name used by DownloadSharedPreferenceHelper.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

/**
 * Cloud Config Download Constants Class
 */
public class DownloadConstants {

    public static final String URL = "url";
    public static final String ACTIVITY = "activity";
    public static final String CLOUD_CONFIG_PREFERENCE_NAME = "cloudconfig";

}
