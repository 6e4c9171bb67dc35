package com.ixrelix.paladin.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Checks and Requests Permissions for Location
 */
public class PaladinPermissions {

    private static final String TAG = "PaladinPermissions";

    /**
     * Checks permission for android.permission.ACCESS_FINE_LOCATION
     *
     * @param context
     * @return boolean true if permission is granted
     */
    public static boolean checkLocationPermissions(Context context){
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests permission for android.permission.ACCESS_FINE_LOCATION
     *
     * @param activity Activity calling the Paladin Agent. This activity will receive callback
     *                 onRequestPermissionsResult for the requested permissions.
     */
    public static void requestLocationPermissions(Activity activity){
        PaladinLog.i(TAG, "Requesting Location permission");
        Activity currentActivity = activity;
        ActivityCompat.requestPermissions(currentActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                100);
    }
}
