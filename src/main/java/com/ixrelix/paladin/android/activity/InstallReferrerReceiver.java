/*
 * Receives a broadcast carrying a "referrer" string extra and URL-decodes it as UTF-8. It then
 * saves the decoded value through DownloadSharedPreferenceHelper and opens CloudActivity with that
 * value in the "urldata" extra. If the extra is absent or cannot be decoded, nothing is saved and
 * no activity is started.
 */
package com.ixrelix.paladin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadSharedPreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String TAG = "InstallReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        if (referrer != null) {
            try {
                // Percent-escapes and '+' become characters here; a malformed escape such as a
                // lone '%' throws IllegalArgumentException, which ends the method quietly.
                referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                return;
            }

            PaladinLog.d(TAG, "referrer url is: " + referrer);
            DownloadSharedPreferenceHelper.save(context, referrer, TAG);

            PaladinLog.d(TAG, "starting cloud activity..");
            Intent dialogIntent = new Intent(context.getApplicationContext(), CloudActivity.class);
            // A receiver's context is not an activity, so the new-task flag is needed to start an
            // activity from it.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.setAction(Intent.ACTION_VIEW);
            dialogIntent.putExtra("urldata", referrer);

            context.startActivity(dialogIntent);
        }
    }
}
