/*
 * Stores a URL and an activity string under two keys in the private cloudconfig preferences file.
 * save writes both keys together, clearKeys removes both together, and each getter returns null
 * when its key is absent. Writes use commit, so they complete on the calling thread before the
 * method returns.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadSharedPreferenceHelper {

    public static String getURL(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DownloadConstants.CLOUD_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if(preferences != null){
            return preferences.getString(DownloadConstants.URL, null);
        }
        return null;
    }

    public static String getActivity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DownloadConstants.CLOUD_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if(preferences != null){
            return preferences.getString(DownloadConstants.ACTIVITY, null);
        }
        return null;
    }

    public static void clearKeys(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DownloadConstants.CLOUD_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if(preferences != null){
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove(DownloadConstants.URL);
            editor.remove(DownloadConstants.ACTIVITY);
            // commit writes synchronously and returns a boolean result, which is ignored here.
            editor.commit();
        }
    }

    /**
     * packageName is stored under the ACTIVITY key, so getActivity returns this value.
     */
    public static void save(Context context, String url, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences(DownloadConstants.CLOUD_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if(preferences != null){
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DownloadConstants.URL, url);
            editor.putString(DownloadConstants.ACTIVITY, packageName);
            editor.commit();
        }
    }

}
