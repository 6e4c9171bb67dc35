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
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  @Override
  public void onStateUpdate(InstallState state) {
    // Once the download completes, hide the dialog and notify the parent
    if (state.installStatus() == InstallStatus.DOWNLOADED) {
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
        mProgressDialog = null;
      }
      parent.downloadCompleted();
    }
  }

}
