package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiNetworkSuggestion;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.ConnectActivity;

import java.util.ArrayList;

public class ConnectAction extends com.ixrelix.paladin.common.dao.action.ConnectAction {
    private static final String TAG = "ConnectAction";
    private static final long serialVersionUID = -2315094785520473650L;

    /** Request code under which ConfigurationActivity starts ConnectActivity. */
    private static final int REQUEST_CONNECT = 5;

    /** The connection that follows a configuration without a CONNECT action of its own. */
    public ConnectAction() {
        super();
    }

    public ConnectAction(com.ixrelix.paladin.common.dao.action.ConnectAction action) {
        super(action.getDeviceConfiguration(), action.getFailAction(), action.getActive(), action.getCheckForIP());
    }

    /**
     * Starts ConnectActivity with the network suggestions collected so far (null below Android 10);
     * ConnectActivity's result goes on in the parent's onActivityResult.
     */
    public boolean run(Activity parentActivity, ArrayList<WifiNetworkSuggestion> suggestions) {
        PaladinLog.d(TAG, "connecting, suggestions: " + (suggestions == null ? 0 : suggestions.size()));
        parentActivity.startActivityForResult(new Intent(parentActivity, ConnectActivity.class)
                .putParcelableArrayListExtra("wifiSuggestionList", suggestions), REQUEST_CONNECT);
        return false;
    }
}
