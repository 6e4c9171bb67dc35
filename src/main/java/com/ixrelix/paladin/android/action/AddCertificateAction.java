package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Intent;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.AddCertificateActivity;
import com.ixrelix.paladin.common.dao.device.Device;

public class AddCertificateAction extends com.ixrelix.paladin.common.dao.action.AddCertificateAction {
    private static final String TAG = "AddCertificateAction";
    private static final long serialVersionUID = -5419553380912462118L;

    /** Request code under which ConfigurationActivity starts AddCertificateActivity. */
    private static final int REQUEST_ADD_CERTIFICATE = 1;

    public AddCertificateAction(com.ixrelix.paladin.common.dao.action.AddCertificateAction action) {
        super(action.getDeviceConfiguration(), action.getCertificate(), action.getFailAction(), action.getActive());
    }

    /** Installs the certificate through AddCertificateActivity; its result goes on in the parent's onActivityResult. */
    public boolean run(Activity parentActivity, Device device) {
        if (getCertificate() == null) {
            PaladinLog.w(TAG, "no certificate to install");
            return true;
        }
        PaladinLog.d(TAG, "installing certificate " + getCertificate().getAlias());
        parentActivity.startActivityForResult(new Intent(parentActivity, AddCertificateActivity.class)
                .putExtra("Certificate", getCertificate()), REQUEST_ADD_CERTIFICATE);
        return false;
    }
}
