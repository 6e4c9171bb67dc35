/*
 * Handles the result of asking the Play update manager for update info. When an update is
 * available, it starts the update flow, preferring FLEXIBLE over IMMEDIATE and passing the
 * matching request code so CloudActivity can tell the two results apart. When there is nothing to
 * start, or the query itself fails, it hands control back to CloudActivity to resume
 * configuration.
 */
package com.ixrelix.paladin.android.listeners;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ixrelix.paladin.android.InAppUpdate;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.CloudActivity;

public class ApkUpdateListener implements OnSuccessListener<AppUpdateInfo>, OnFailureListener {
  private static final String TAG = "ApkUpdateListener";
  private InAppUpdate parent;
  private AppUpdateManager appUpdateManager;
  private CloudActivity cloudActivity;

  public ApkUpdateListener(InAppUpdate parent, AppUpdateManager appUpdateManager, CloudActivity cloudActivity) {
    this.parent = parent;
    this.appUpdateManager = appUpdateManager;
    this.cloudActivity = cloudActivity;
  }

  @Override
  public void onSuccess(AppUpdateInfo appUpdateInfo) {
    try {
      // FLEXIBLE is tested first, so if both types are allowed the flexible flow wins.
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
              && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
        PaladinLog.d(TAG, "FLEXIBLE Update Available");
        // The outcome of this flow comes back to cloudActivity as an activity result tagged with
        // FLEXIBLE_UPDATE_REQUEST_CODE.
        appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                cloudActivity,
                CloudActivity.FLEXIBLE_UPDATE_REQUEST_CODE);
      } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
              && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
        PaladinLog.d(TAG, "IMMEDIATE Update Available");
        appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                cloudActivity,
                CloudActivity.IMMEDIATE_UPDATE_REQUEST_CODE);
      } else {
        // Reached when no update is available, or when one is available but neither flow type is
        // allowed.
        PaladinLog.d(TAG, "No update to start");
        cloudActivity.resumeConfigurationAfterApkUpdate();
      }
    }catch (Exception io) {
      // If starting a flow throws, the exception is only logged and
      // resumeConfigurationAfterApkUpdate is not called from this path.
      PaladinLog.e(TAG, "Exception ", io);
    }
  }

  @Override
  public void onFailure(Exception e) {
    // A failed update query is treated like "no update": configuration resumes so the app is not
    // blocked.
    PaladinLog.e(TAG, "onFailure Exception : ", e);
    PaladinLog.d(TAG, "Skipping App update");
    cloudActivity.resumeConfigurationAfterApkUpdate();
  }
}
