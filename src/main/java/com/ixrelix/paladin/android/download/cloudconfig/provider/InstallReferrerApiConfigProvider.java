/*
 * Gets the config URL from the Play Install Referrer API, which works asynchronously. download
 * saves the context and download manager in fields, then opens a connection with a
 * PaladinInstallReferrerListener that is handed this provider. The public connectedToGooglePlay
 * and connectionFailedWithGooglePlay methods continue the flow from there. A referrer containing
 * the config file name starts a ConfigDownloadTask. Every other outcome ends in an unsuccessful
 * DownloadResponse: a client that is not ready, an unrelated referrer, or an exception.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.ixrelix.paladin.android.PaladinInstallReferrerListener;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigDownloadTask;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

public class InstallReferrerApiConfigProvider implements IConfigProvider {

    public static final String TAG = "InstallReferrerApi";

    /**
     * These fields are set in download and read by the callbacks, so download must run first, and
     * each instance serves a single download.
     */
    private InstallReferrerClient referrerClient;
    private Context context;
    private DownloadManager downloadManager;

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.INSTALL_REFERRER_API;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {

        this.context = context;
        this.downloadManager = downloadManager;

        // initialize the InstallReferrerClient
        referrerClient = InstallReferrerClient.newBuilder(context).build();

        // start a connection to Google Play
        // We'll connect and read the referrer URL in the listener's callback
        referrerClient.startConnection(new PaladinInstallReferrerListener(this));
    }

    public void connectedToGooglePlay() {

        String referrerUrl = null;
        try {
            // If the client is not ready, referrerUrl stays null, and the check below reports
            // failure.
            if (referrerClient.isReady()) {

                // the client is connected - read the Referrer URL
                ReferrerDetails response = referrerClient.getInstallReferrer();
                referrerUrl = response.getInstallReferrer();

                // done with the referrerClient, close the connection
                referrerClient.endConnection();

                PaladinLog.d(TAG, "cloud config download uri:" + referrerUrl);

                // A null referrer string makes contains throw, and the catch turns that into
                // failure. A referrer such as one ending in /IxreLix.cloudconfig passes; a plain
                // campaign string does not.
                if (referrerUrl.contains("IxreLix.cloudconfig")) {
                    Uri uri = Uri.parse(referrerUrl);
                    downloadManager.showOrDismissProgressDialog();
                    ConfigDownloadTask configDownloadTask = new ConfigDownloadTask(context, uri, downloadManager);
                    configDownloadTask.execute();
                }
                else {
                    PaladinLog.d(TAG, "Setting referrerUrl to Null, Since unwanted uri data received");
                    // Nulling the value routes this case into the same failure report as a client
                    // that is not ready.
                    referrerUrl = null;
                }

            }

            if (referrerUrl == null) {
                connectionFailedWithGooglePlay();
            }

        } catch (Exception e) {
            PaladinLog.e(TAG, "Exception", e);
            connectionFailedWithGooglePlay();
        }
    }

    // no config URL obtained from Google Play: finish with an unsuccessful DownloadResponse
    public void connectionFailedWithGooglePlay() {
        // This must run at most once per download, because each call sends its own processFinish
        // to the manager.
        PaladinLog.w(TAG, "Url not found using InstallReferrerApi");
        downloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
    }
}
