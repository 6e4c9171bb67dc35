/*
 * Reads a cloud config shipped in the app's assets under a fixed name and passes the parsed result
 * to the download manager synchronously. The response starts out unsuccessful, so a missing asset
 * or a parse failure still ends in exactly one processFinish call, with FALSE. The download method
 * is tagged as EMBEDDED_CONFIG only after a successful parse.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigFileUtil;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.InputStream;

public class EmbeddedConfigProvider implements IConfigProvider {

    public static final String TAG = "EmbeddedConfigProvider";
    public static final String CLOUD_CONFIG_FILENAME = "IxreLix.cloudconfig";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.EMBEDDED_CONFIG;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {
        // This FALSE default is what gets reported whenever anything in the try block throws.
        DownloadResponse downloadResponse = new DownloadResponse(Boolean.FALSE);
        try {
            AssetManager manager = context.getResources().getAssets();
            InputStream inputStream = manager.open(CLOUD_CONFIG_FILENAME);
            downloadResponse = ConfigFileUtil.getCloudConfig(inputStream, context);
            // Runs only when getCloudConfig returned without throwing.
            downloadResponse.setDownloadMethod(implementedDownloadMethod());
        } catch (Exception e) {
            PaladinLog.w(TAG, "no embedded cloud config found", e);
        }
        downloadManager.processFinish(downloadResponse);
    }
}
