package com.ixrelix.paladin.android;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.ixrelix.paladin.android.activity.CloudActivity;
import com.ixrelix.paladin.android.listeners.ApkDownloadListener;
import com.ixrelix.paladin.android.listeners.ApkUpdateListener;

/**
 * Asks Google Play for an update of the app. ApkUpdateListener starts a flexible (request code 10)
 * or immediate (11) update, or lets the configuration go on when there is none or the check fails.
 */
public class InAppUpdate {
    private static final String TAG = "InAppUpdate";
    private static final String PREFERENCES = "AppUpdatePreferences";
    private static final String IS_APP_UPDATED = "isAppUpdated";

    private final CloudActivity mCloudActivity;
    private final AppUpdateManager mAppUpdateManager;
    private ApkDownloadListener mDownloadListener;

    public InAppUpdate(CloudActivity cloudActivity) {
        mCloudActivity = cloudActivity;
        mAppUpdateManager = AppUpdateManagerFactory.create(cloudActivity);
    }

    public void checkForUpdate() {
        PaladinLog.d(TAG, "checking for an update");
        ApkUpdateListener listener = new ApkUpdateListener(this, mAppUpdateManager, mCloudActivity);
        mAppUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(listener)
                .addOnFailureListener(listener);
    }

    /** The user accepted the flexible update (request code 10, RESULT_OK): follow its download. */
    public void onFlexibleUpdateAccepted() {
        mDownloadListener = new ApkDownloadListener(this, mCloudActivity);
        mAppUpdateManager.registerListener(mDownloadListener);
    }

    /** The flexible update's download failed or was cancelled: the configuration goes on without it. */
    public void downloadFailed() {
        PaladinLog.d(TAG, "update not downloaded");
        mAppUpdateManager.unregisterListener(mDownloadListener);
        mDownloadListener = null;
        mCloudActivity.resumeConfigurationAfterApkUpdate();
    }

    /** The flexible update is downloaded: note it for MainActivity and install it. */
    public void downloadCompleted() {
        PaladinLog.d(TAG, "update downloaded, installing");
        if (mDownloadListener != null) {
            mAppUpdateManager.unregisterListener(mDownloadListener);
            mDownloadListener = null;
        }
        mCloudActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_APP_UPDATED, true).commit();
        mAppUpdateManager.completeUpdate();
    }
}
