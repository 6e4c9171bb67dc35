/*
 * Uses the data URI of the supplied intent as the config location. When the URI is present,
 * download shows the manager's progress dialog and starts a ConfigDownloadTask, so the result
 * comes asynchronously from that task rather than from this method. When the intent or its data is
 * null, download reports an unsuccessful DownloadResponse immediately.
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

public class MimeTypeConfigProvider implements IConfigProvider {

    public static final String TAG = "MimeTypeConfigProvider";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.MIME_TYPE;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {
        // Both checks are needed: a null intent or an intent without data goes to the failure
        // branch.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            PaladinLog.d(TAG, "cloud config download uri:" + uri.toString());
            downloadManager.showOrDismissProgressDialog();

            // proceed to config download task
            ConfigDownloadTask configDownloadTask = new ConfigDownloadTask(context, uri, downloadManager);
            configDownloadTask.execute();
        } else {
            // The intent's action is logged, or null when there is no intent.
            PaladinLog.w(TAG, "uri not found in intent [ "+(intent != null ? intent.getAction() : null)+" ]");
            downloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
        }
    }
}
