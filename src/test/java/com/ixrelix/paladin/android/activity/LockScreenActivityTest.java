package com.ixrelix.paladin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.ixrelix.paladin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @Test
    public void asksForALockScreenAndReturnsOkOnceItIsSet() {
        KeyguardManager keyguardManager = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguardManager).setIsDeviceSecure(false);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        ((Button) activity.findViewById(R.id.button_ok)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.credentials.UNLOCK", request.intent.getAction());

        // the user sets a PIN; the settings screen answers RESULT_CANCELED
        shadowOf(keyguardManager).setIsDeviceSecure(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
