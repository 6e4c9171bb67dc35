package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.service.MainService;

/**
 * Asks the user to make the app a device administrator, which MainService needs to run the configurations
 * that the cloud hands it. Once administration is enabled, its receiver starts MainService.
 */
public class ManageActivity extends Activity {
    private static final String TAG = "ManageActivity";
    static final int ADD_DEVICE_ADMIN_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentName deviceAdmin = new ComponentName(this, MyDeviceAdminReceiver.class);
        if (((DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE)).isAdminActive(deviceAdmin)) {
            PaladinLog.d(TAG, "device administration already enabled");
            startService(new Intent(this, MainService.class));
            finish();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
            startActivityForResult(intent, ADD_DEVICE_ADMIN_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaladinLog.d(TAG, "device administration request: " + resultCode);
        setResult(resultCode);
        finish();
    }

    public static class MyDeviceAdminReceiver extends DeviceAdminReceiver {
        @Override
        public void onEnabled(Context context, Intent intent) {
            PaladinLog.d(TAG, "device administration enabled, starting MainService");
            context.startService(new Intent(context, MainService.class));
        }
    }
}
