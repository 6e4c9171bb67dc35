/*
 * Shows a blocking, indeterminate progress dialog while an in-app update downloads, and closes it
 * once the install state reaches a terminal status. It then reports success or failure back to the
 * InAppUpdate that created it. The dialog appears as soon as the listener is constructed, so it
 * should be built only when a download is about to start.
 */
package com.ixrelix.paladin.android.listeners;

import android.app.ProgressDialog;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.ixrelix.paladin.android.InAppUpdate;
import com.ixrelix.paladin.android.activity.CloudActivity;
import com.ixrelix.paladin.android.activity.SearchCloudActivity;

public class ApkDownloadListener implements InstallStateUpdatedListener {
  private static final String TAG = "ApkDownloadListener";
  private ProgressDialog mProgressDialog;
  private InAppUpdate parent;

  public ApkDownloadListener(InAppUpdate parent, CloudActivity cloudActivity) {
    this.parent = parent;
    mProgressDialog = new ProgressDialog(cloudActivity, SearchCloudActivity.getProgressStyle());
    mProgressDialog.setIndeterminate(true);
    mProgressDialog.setMessage("Downloading Updates...");
    // Not cancelable, so the user cannot dismiss it before a terminal status arrives.
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  @Override
  public void onStateUpdate(InstallState state) {
    // Once the download completes, fails or is cancelled, hide the dialog and notify the parent
    int status = state.installStatus();
    if (status == InstallStatus.DOWNLOADED || status == InstallStatus.FAILED || status == InstallStatus.CANCELED) {
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
        // Nulling the dialog stops a second terminal status from dismissing it again, though the
        // parent is still notified on each such call.
        mProgressDialog = null;
      }
      // Only DOWNLOADED counts as success; FAILED and CANCELED both go to downloadFailed, and any
      // other status (such as DOWNLOADING) leaves the dialog showing.
      if (status == InstallStatus.DOWNLOADED) {
        parent.downloadCompleted();
      } else {
        parent.downloadFailed();
      }
    }
  }

}
