package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.error.PaladinException;

public class EnableWLANAction extends com.ixrelix.paladin.common.dao.action.EnableWLANAction {
    private static final String TAG = "EnableWLANAction";
    private static final long serialVersionUID = 2979263601645478437L;

    public EnableWLANAction(com.ixrelix.paladin.common.dao.action.EnableWLANAction action) {
        super(action.getDeviceConfiguration(), action.getEnable(), action.getFailAction(), action.getActive());
    }

    /** Switches Wi-Fi on or off; from Android 10 on the system may refuse, which is logged only. */
    public boolean run(Activity parentActivity, Device device) throws PaladinException {
        boolean enable = !Boolean.FALSE.equals(getEnable());
        try {
            WifiManager wifi = (WifiManager) parentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi.setWifiEnabled(enable)) {
                PaladinLog.i(TAG, "Wi-Fi " + (enable ? "enabled" : "disabled"));
            } else {
                PaladinLog.w(TAG, "Wi-Fi could not be " + (enable ? "enabled" : "disabled"));
            }
            return true;
        } catch (Exception e) {
            PaladinLog.e(TAG, "switching Wi-Fi failed", e);
            throw new PaladinException("INTERNAL");
        }
    }
}
