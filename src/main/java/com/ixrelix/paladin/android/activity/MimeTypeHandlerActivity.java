/*
 * Acts as a pass-through: it saves a URL taken from the launching intent and then hands control to
 * CloudActivity. The "urldata" extra takes priority over the intent's data URI. The URL is saved
 * through DownloadSharedPreferenceHelper under this class's tag, and the activity finishes right
 * after starting CloudActivity.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadSharedPreferenceHelper;

/**
 * MIME type handler. Saves the url passed in the intent and starts the cloud activity.
 */
public class MimeTypeHandlerActivity extends Activity {
    public static final String TAG = "MimeTypeHandlerActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarColor statusBar = new StatusBarColor();
        statusBar.setStatusBarColor(getWindow(), this);

        PaladinLog.d(TAG,"onCreate()");

        // When neither the extra nor a data URI is present, nothing is saved, but CloudActivity is
        // still started.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("urldata") != null) {
            PaladinLog.d(TAG, "url from intent: " + getIntent().getExtras().getString("urldata"));
            DownloadSharedPreferenceHelper.save(this, getIntent().getExtras().getString("urldata"), TAG);
        } else if (getIntent().getData() != null) {
            PaladinLog.d(TAG, "url from intent: " + getIntent().getDataString());
            DownloadSharedPreferenceHelper.save(this, getIntent().getDataString(), TAG);
        }

        PaladinLog.d(TAG, "starting cloud activity..");
        Intent cloudIntent = new Intent(getApplicationContext(), CloudActivity.class);
        // NEW_TASK together with CLEAR_TASK clears any existing task, so CloudActivity becomes its
        // root and Back cannot return to earlier screens.
        cloudIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cloudIntent.setAction(Intent.ACTION_VIEW);

        startActivity(cloudIntent);

        // Finishing right away keeps this activity out of the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        PaladinLog.d(TAG, "onResume()");
        super.onResume();
    }

}
