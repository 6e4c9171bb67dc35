package com.ixrelix.paladin.android;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ixrelix.paladin.android.download.cloudconfig.provider.InstallReferrerApiConfigProvider;

public class PaladinInstallReferrerListener implements InstallReferrerStateListener {
    public static final String TAG = "PaladinInstallReferrerListener";
    InstallReferrerApiConfigProvider parent;

    public PaladinInstallReferrerListener(InstallReferrerApiConfigProvider parent) {
        this.parent = parent;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {

        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                PaladinLog.d(TAG, "Connection established to Google Play");
                parent.connectedToGooglePlay();
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                parent.connectionFailedWithGooglePlay();
                PaladinLog.d(TAG, "API not available on the current Play Store app");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established
                parent.connectionFailedWithGooglePlay();
                PaladinLog.d(TAG, "Connection couldn't be established");
                break;
            default:
                parent.connectionFailedWithGooglePlay();
                break;
        }

    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
