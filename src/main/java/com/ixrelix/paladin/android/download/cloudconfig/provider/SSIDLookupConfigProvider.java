/*
 * Starts the SSID lookup config source by launching SearchCloudActivity with the ssidLookup flag
 * set. The outcome does not come back from download; it returns later as an activity result to the
 * calling CloudActivity.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.Context;
import android.content.Intent;

import com.ixrelix.paladin.android.activity.CloudActivity;
import com.ixrelix.paladin.android.activity.SearchCloudActivity;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

public class SSIDLookupConfigProvider implements IConfigProvider {

    public static final String TAG = "SSIDLookupConfigProvider";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.SSID_LOOKUP;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {
        // The context must be a CloudActivity, because it is cast to one to start the search for a
        // result; any other context makes the cast throw ClassCastException.
        Intent searchCloudIntent = new Intent(context, SearchCloudActivity.class);
        searchCloudIntent.putExtra("ssidLookup", true);
        // request code 4: search cloud result
        ((CloudActivity) context).startActivityForResult(searchCloudIntent, CloudActivity.SSID_LOOKUP_REQUEST_CODE);
    }
}
