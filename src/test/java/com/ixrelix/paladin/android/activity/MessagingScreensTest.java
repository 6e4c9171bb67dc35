package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The notes and questions before and during the configuration: warning note, welcome screen, location, credential-store unlock. */
@RunWith(RobolectricTestRunner.class)
public class MessagingScreensTest {
    @Rule
    public final Restorer mRestore = new Restorer();

    @Test
    public void warningNoteNamesTheNetworksToJoinByHand() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        ConfigurationHandOver.hand("connect-config.xml");
        // CloudActivity's check on Android 10
        WarningNoteScreenActivity activity = Robolectric.buildActivity(WarningNoteScreenActivity.class, new Intent()).setup().get();

        assertEquals("Important note", text(activity, R.id.textview_title_BaseMessaging));
        assertEquals("Android does not let this app connect you to example-guest network automatically (see the Google mandates). "
                + "After the setup, connect to it yourself from the Wi-Fi settings.", text(activity, R.id.textview_body_BaseMessaging));
        assertEquals("Tap I understand to continue.", text(activity, R.id.textview_footer_BaseMessaging));
        assertEquals(View.GONE, activity.findViewById(R.id.button_ok).getVisibility());
        activity.findViewById(R.id.button_iUnderstand).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void welcomeScreenShowsTheConfigurationsDescription() throws Exception {
        ConfigurationHandOver.hand("peap-config.xml").setShowWelcomeScreen(true);
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();

        assertEquals("Wi-Fi for the students and staff of Example University", text(activity, R.id.text_view_configuration_description));
        assertEquals("Continue", text(activity, R.id.button_ok));
    }

    @Test
    public void locationScreenAsksForTheLocationAndExplainsARefusal() {
        LocationScreenActivity activity = Robolectric.buildActivity(LocationScreenActivity.class, new Intent()).setup().get();

        assertEquals("Location permission required", text(activity, R.id.textview_title_BaseMessaging));
        assertTrue(text(activity, R.id.textview_footer_BaseMessaging).startsWith(
                "To find and connect to your network, this app needs access to your device's location."));
        assertEquals("Yes, allow access to my location", text(activity, R.id.tv_yes_title));
        assertEquals("No, do not allow access to my location", text(activity, R.id.tv_no_title));
        activity.findViewById(R.id.button_deny_BaseMessaging).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_reject_instructions).getVisibility());
        activity.findViewById(R.id.button_continue).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        LocationScreenActivity again = Robolectric.buildActivity(LocationScreenActivity.class, new Intent()).setup().get();
        again.findViewById(R.id.button_allow_BaseMessaging).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void unlockLetsAddCertificateGoOnOnceTheCredentialStoreIsUnlocked() throws Exception {
        KeyguardManager keyguardManager = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguardManager).setIsDeviceSecure(false);
        ConfigurationActivity configuration = ConfigurationHandOver.start("add-certificate-config.xml");
        AddCertificateActivity addCertificate = Robolectric.buildActivity(AddCertificateActivity.class,
                shadowOf(configuration).getNextStartedActivityForResult().intent).setup().get();
        ShadowActivity.IntentForResult unlockRequest = shadowOf(addCertificate).getNextStartedActivityForResult();
        assertEquals(UnlockActivity.class.getName(), unlockRequest.intent.getComponent().getClassName());

        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, unlockRequest.intent).setup().get();
        Button continueButton = unlock.findViewById(R.id.button_ok);
        assertEquals("Continue", continueButton.getText().toString());
        continueButton.performClick();
        ShadowActivity.IntentForResult credentials = shadowOf(unlock).getNextStartedActivityForResult();
        assertEquals("com.android.credentials.UNLOCK", credentials.intent.getAction());
        // the user sets a screen lock; the settings screen answers RESULT_CANCELED
        shadowOf(keyguardManager).setIsDeviceSecure(true);
        shadowOf(unlock).receiveResult(credentials.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(unlock.isFinishing());

        shadowOf(addCertificate).receiveResult(unlockRequest.intent, shadowOf(unlock).getResultCode(), null);
        assertEquals("android.credentials.SYSTEM_INSTALL", shadowOf(addCertificate).getNextStartedActivityForResult().intent.getAction());
    }
}
