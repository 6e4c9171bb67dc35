package com.ixrelix.paladin.android.action;

import android.app.Activity;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

public class CameraAction extends com.ixrelix.paladin.common.dao.action.CameraAction {
    private static final String TAG = "CameraAction";
    private static final long serialVersionUID = 4702851927093352279L;

    public CameraAction(com.ixrelix.paladin.common.dao.action.CameraAction action) {
        super(action.getDeviceConfiguration(), action.getFailAction(), action.getActive());
        setPicture(action.getPicture());
    }

    /** Sends the action's picture to the cloud service. */
    public boolean run(Activity parentActivity, Device device) throws PaladinException {
        if (getPicture() == null) {
            PaladinLog.w(TAG, "no picture to send");
            return true;
        }
        String request = PaladinRequest.buildXMLCameraRequest(device, getPicture());
        new SendTask(PaladinContext.getInstance().PALADIN_SERVER_URL, request, null, null, true).execute();
        PaladinLog.d(TAG, "picture sent");
        return true;
    }
}
