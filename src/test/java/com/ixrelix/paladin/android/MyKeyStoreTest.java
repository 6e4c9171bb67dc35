package com.ixrelix.paladin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyKeyStoreTest {

    @Test
    public void answersOneOnlyWithASecureLockScreen() {
        Application context = RuntimeEnvironment.getApplication();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        shadowOf(keyguardManager).setIsDeviceSecure(false);
        assertNotEquals(1, MyKeyStore.getInstance().test(context));

        shadowOf(keyguardManager).setIsDeviceSecure(true);
        assertEquals(1, MyKeyStore.getInstance().test(context));
    }
}
