package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.device.Picture;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.io.ByteArrayOutputStream;

public class CameraAction extends com.ixrelix.paladin.common.dao.action.CameraAction {
    private static final String TAG = "CameraAction";
    private static final long serialVersionUID = 4702851927093352279L;

    /** Request code of the device's camera app. */
    private static final int REQUEST_PICTURE = 3;

    public CameraAction(com.ixrelix.paladin.common.dao.action.CameraAction action) {
        super(action.getDeviceConfiguration(), action.getFailAction(), action.getActive());
        setPicture(action.getPicture());
    }

    /**
     * Sends the action's picture to the cloud service. Without one, the device's camera app takes it: its result
     * reaches ConfigurationActivity, which hands it to pictureTaken.
     */
    public boolean run(Activity parentActivity, Device device) throws PaladinException {
        if (getPicture() == null) {
            parentActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
            PaladinLog.d(TAG, "taking a picture");
            return false;
        }
        String request = PaladinRequest.buildXMLCameraRequest(device, getPicture());
        new SendTask(PaladinContext.getInstance().PALADIN_SERVER_URL, request, null, null, true).execute();
        PaladinLog.d(TAG, "picture sent");
        return true;
    }

    /** Sends the picture that the camera app handed back (the "data" extra's bitmap) as JPEG. */
    public void pictureTaken(Activity parentActivity, Device device, Intent data) throws PaladinException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        setPicture(new Picture(jpeg.toByteArray()));
        run(parentActivity, device);
    }
}
