/*
 * Decides whether to fetch the cloud config from the fixed PaladinContext.PALADIN_DNS_URL by
 * testing whether one bare host name resolves on the current network. When it resolves, download
 * shows the manager's progress dialog and starts a ConfigDownloadTask for that URL. The result
 * then arrives asynchronously from that task. When it does not resolve, download reports an
 * unsuccessful DownloadResponse to the manager straight away. The intent argument is not used.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigDownloadTask;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

import java.net.InetAddress;

public class DNSConfigProvider implements IConfigProvider {
    
    public static final String TAG = "DNSConfigProvider";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.DNS_TRICK;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {
        Uri uri = getURI();
        if (uri != null) {
            PaladinLog.d(TAG, "cloud config download uri:" + uri.toString());
            downloadManager.showOrDismissProgressDialog();

            // proceed to config download task
            ConfigDownloadTask configDownloadTask = new ConfigDownloadTask(context, uri, downloadManager);
            configDownloadTask.execute();
        } else {
            downloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
        }
    }

    /**
     * The host lookup is synchronous, so the calling thread blocks until name resolution succeeds
     * or fails.
     */
    private Uri getURI() {
        boolean isDeviceConnectedToIxreLix = false;
        String host = "ixrelix-joinnow";
        PaladinLog.d(TAG, "attempting to resolve host '" + host + "'");
        try {
            // The resolved address is discarded; only whether the lookup succeeds matters, because
            // an unresolvable name throws and leaves the flag false.
            InetAddress.getAllByName(host)[0].getHostAddress();
            isDeviceConnectedToIxreLix = true;
        } catch (Exception e) {
            PaladinLog.e(TAG, "resolution of host '" + host + "' failed", e);
        }

        if (isDeviceConnectedToIxreLix) {
            String uriString = PaladinContext.PALADIN_DNS_URL;
            return Uri.parse(uriString);
        }
        // A null URI sends download down its failure branch.
        return null;
    }
}
