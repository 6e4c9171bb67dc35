/*
 * Reads the config location from the "urldata" string extra of the supplied intent. When that
 * extra is present, download shows the manager's progress dialog and starts a ConfigDownloadTask,
 * and the result arrives asynchronously from that task. When the intent, its extras bundle or the
 * extra is missing, download reports an unsuccessful DownloadResponse immediately.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigDownloadTask;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

public class ReferrerInstallConfigProvider implements IConfigProvider {

    public static final String TAG = "ReferrerInstallConfigProvider";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.REFERRER_INSTALL;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {

        // Each null check guards the next call: the extras bundle can be null even on a non-null
        // intent.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("urldata") != null) {
            // Uri.parse does not validate, so a malformed string still yields a Uri and any
            // problem only shows up in the download task.
            Uri uri = Uri.parse(intent.getExtras().getString("urldata"));
            PaladinLog.d(TAG, "cloud config download uri:" + uri.toString());
            downloadManager.showOrDismissProgressDialog();

            // proceed to config download task
            ConfigDownloadTask configDownloadTask = new ConfigDownloadTask(context, uri, downloadManager);
            configDownloadTask.execute();
        } else {
            PaladinLog.w(TAG, "'urldata' not found in intent [ "+(intent != null ? intent.getAction() : null)+" ]");
            downloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
        }
    }
}
