package com.ixrelix.paladin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelix.paladin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    @Test
    public void conflictingNetworkAlertOpensWifiSettings() {
        Intent intent = new Intent().putExtra("networks", "Guest-WiFi");
        Activity activity = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Conflicting network", ((TextView) dialog.findViewById(R.id.textView_alert_title)).getText().toString());
        String message = ((TextView) dialog.findViewById(R.id.textView_alert_content)).getText().toString();
        assertTrue(message, message.contains("Guest-WiFi"));
        assertFalse(message, message.contains("{NetworkName}"));
        assertEquals("Cancel", ((Button) dialog.findViewById(R.id.button_negative)).getText().toString());
        Button continueButton = dialog.findViewById(R.id.button_positive);
        assertEquals("Continue", continueButton.getText().toString());

        continueButton.performClick();

        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
