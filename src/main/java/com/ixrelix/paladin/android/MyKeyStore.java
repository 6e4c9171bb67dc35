package com.ixrelix.paladin.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * Tells whether the credential storage can be used, i.e. whether the device has a secure lock
 * screen. test() answers with the codes of the old android.security.KeyStore.
 */
public class MyKeyStore {
    private static final String TAG = "MyKeyStore";
    public static final int NO_ERROR = 1;
    private static final int UNINITIALIZED = 3;
    private static final MyKeyStore mInstance = new MyKeyStore();

    private MyKeyStore() {
    }

    public static MyKeyStore getInstance() {
        return mInstance;
    }

    /** 1 when the device has a secure lock screen (PIN, pattern or password), else 3. */
    public int test(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            PaladinLog.w(TAG, "no KeyguardManager");
            return UNINITIALIZED;
        }
        boolean secure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? keyguardManager.isDeviceSecure()
                : keyguardManager.isKeyguardSecure();
        return secure ? NO_ERROR : UNINITIALIZED;
    }
}
