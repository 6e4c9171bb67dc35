/*
 * Loads a cloud config saved earlier in the app's private files and reports the parsed result to
 * the download manager synchronously. As in the embedded provider, an unsuccessful response is
 * prepared first, so a missing file or a parse error still ends in one processFinish call with
 * FALSE.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigFileUtil;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class StoredConfigProvider implements IConfigProvider {

    public static final String TAG = "StoredConfigProvider";

    public static final String CLOUD_CONFIG_FILENAME = "IxreLix.cloudconfig";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.STORED_CONFIG;
    }

    // check if there is a cloud config file stored in the local storage
    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {
        DownloadResponse downloadResponse = new DownloadResponse(Boolean.FALSE);
        try {
            // openFileInput throws when the file has never been saved, and that exception lands in
            // the catch below.
            InputStream inputStream = new BufferedInputStream(context.openFileInput(CLOUD_CONFIG_FILENAME));
            // The response is passed on exactly as getCloudConfig returns it; no download method
            // is set on it here.
            downloadResponse = ConfigFileUtil.getCloudConfig(inputStream, context);
        } catch (Exception e) {
            PaladinLog.w(TAG, "no stored cloud config found", e);
        }
        // This is reached on both success and failure, so the manager always hears back exactly
        // once.
        downloadManager.processFinish(downloadResponse);
    }
}
