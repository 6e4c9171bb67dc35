package com.ixrelix.paladin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver type that MainService holds; it logs what it receives.
 */
public class MyBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBroadCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PaladinLog.d(TAG, "received " + (intent != null ? intent.getAction() : null));
    }
}
