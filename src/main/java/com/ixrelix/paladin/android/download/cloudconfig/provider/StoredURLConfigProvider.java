/*
 * Reuses a landing page URL stored in the database as the config location. When a URL is found,
 * download shows the manager's progress dialog and starts a ConfigDownloadTask, whose asynchronous
 * run produces the result. When the lookup returns null, download reports an unsuccessful
 * DownloadResponse immediately.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigDownloadTask;
import com.ixrelix.paladin.android.download.cloudconfig.DatabaseManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

public class StoredURLConfigProvider implements IConfigProvider {

    public static final String TAG = "StoredURLConfigProvider";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.STORED_URL;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {
        // A new DatabaseManager is created on each call, and the lookup runs synchronously on the
        // calling thread.
        String contentFromDatabase = new DatabaseManager(context).getLandingPageURL();

        // Only null counts as missing; an empty string would still be parsed and handed to the
        // download task.
        if (contentFromDatabase != null) {
            Uri uri = Uri.parse(contentFromDatabase);
            PaladinLog.d(TAG, "cloud config download uri:" + uri.toString());
            downloadManager.showOrDismissProgressDialog();

            // proceed to config download task
            ConfigDownloadTask configDownloadTask = new ConfigDownloadTask(context, uri, downloadManager);
            configDownloadTask.execute();
        } else {
            PaladinLog.w(TAG, "cloud config url not found in database");
            // Failure is reported synchronously here, while success is reported later through the
            // download task.
            downloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
        }
    }
}
