package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.context;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.text;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Android 10+ path with WifiNetworkSuggestions: the screens CloudActivity leads to after ConnectActivity's 102. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionScreensTest {
    @Rule
    public final Restorer mRestore = new Restorer();

    @Test
    public void wifiSuggestionAddsTheSuggestionsAndAnswersConnected() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        ConfigurationHandOver.hand("connect-config.xml");
        shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ArrayList<WifiNetworkSuggestion> suggestions = suggestions("example-guest");
        // CloudActivity up to Android 11, after ConnectActivity's 102
        WifiSuggestionActivity activity = Robolectric.buildActivity(WifiSuggestionActivity.class,
                new Intent().putParcelableArrayListExtra("wifiSuggestionList", suggestions)).setup().get();

        ProgressDialog forget = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(forget).getMessage().toString().contains(
                "forget the onboarding network in the Wi-Fi settings, then come back to this app."));
        assertEquals("Open Wi-Fi settings", forget.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        forget.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(suggestions, wifiManager().getNetworkSuggestions());
        assertEquals("Connecting…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        context().sendBroadcast(new Intent(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Connected to the network", ShadowToast.getTextOfLatestToast());
        assertEquals(106, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void suggestionAlertAddsTheNetworksInBatchesOfFive() throws Exception {
        ConfigurationHandOver.hand("connect-config.xml");
        ArrayList<WifiNetworkSuggestion> suggestions = suggestions("example-guest", "lab-1", "lab-2", "lab-3",
                "lab-4", "lab-5", "lab-6");
        // CloudActivity from Android 12 on, after ConnectActivity's 102
        Intent intent = new Intent().putExtra("configurationStage", ConfigurationStage.SUGGESTIONAPI_ACTION_WIFI_ADD_NETWORKS)
                .putParcelableArrayListExtra("wifiSuggestionList", suggestions);
        SuggestionAlertActivity activity = Robolectric.buildActivity(SuggestionAlertActivity.class, intent).setup().get();

        assertEquals("On the next screen, tap Save to save the network.", text(activity, R.id.suggestionalert_textview1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionalert_textview2).getVisibility());
        activity.findViewById(R.id.suggestionalert_button1).performClick();

        // the batches: the last one (2 suggestions) first, then the first five
        for (List<WifiNetworkSuggestion> batch : Arrays.asList(suggestions.subList(5, 7), suggestions.subList(0, 5))) {
            ShadowActivity.IntentForResult addNetworks = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, addNetworks.intent.getAction());
            assertEquals(batch, addNetworks.intent.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST));
            ArrayList<Integer> results = new ArrayList<>();
            for (int i = 0; i < batch.size(); i++) {
                results.add(Settings.ADD_WIFI_RESULT_SUCCESS);
            }
            shadowOf(activity).receiveResult(addNetworks.intent, Activity.RESULT_OK,
                    new Intent().putIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, results));
        }

        ShadowActivity.IntentForResult instruction = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InstructionActivity.class.getName(), instruction.intent.getComponent().getClassName());
        assertEquals(ConfigurationStage.CONFIGURATION_SUCCESS, instruction.intent.getSerializableExtra("configurationStage"));
        assertTrue(context().getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE)
                .getBoolean("isDeviceConfigured", false));
        // its steps for Android 12 and later, not customised
        InstructionActivity steps = Robolectric.buildActivity(InstructionActivity.class, instruction.intent).setup().get();
        assertEquals("Connect to example-guest", text(steps, R.id.instruction_textview1));
        assertEquals("Tip: if your device does not connect, turn Wi-Fi off and on again.", text(steps, R.id.instruction_textview6));
    }

    @Test
    public void instructionShowsTheCustomisedStepsAndEmailsTheLog() throws Exception {
        ConfigurationHandOver.hand("success-page-config.xml");
        // one e-mail app on the device
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("plain/text");
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(mail, send);
        // as SuggestionAlertActivity starts it once the networks are saved
        Intent intent = new Intent().putExtra("configurationStage", ConfigurationStage.CONFIGURATION_SUCCESS)
                .putParcelableArrayListExtra("wifiSuggestionList", suggestions("example-guest"));
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();

        assertEquals("Welcome to example-guest", text(activity, R.id.instruction_textview1));
        assertEquals("Your device connects to this network automatically when it is in range.",
                text(activity, R.id.instruction_textview3));
        assertEquals("Ask the library desk if your device does not connect.", text(activity, R.id.instruction_textview6));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.instruction_button1).getVisibility());
        activity.findViewById(R.id.instruction_button4).performClick();
        assertEquals(Uri.parse("https://help.vendor.example/public/guides/android/"),
                shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.instruction_button5).performClick();
        assertEquals("Collecting logs…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Arrays.asList("feedback@vendor.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Your Organization: "));
        Uri log = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.ixrelix.paladin.android.emailattach.provider/android.log"), log);
        String attached;
        try (InputStream in = context().getContentResolver().openInputStream(log)) {
            attached = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(attached, attached.contains("D/Example Wi-Fi: InstructionActivity::Launching mail app. . ."));
    }

    /** Suggestions as AddWLANAction builds them for a WPA2 personal profile. */
    private static ArrayList<WifiNetworkSuggestion> suggestions(String... ssids) {
        ArrayList<WifiNetworkSuggestion> suggestions = new ArrayList<>();
        for (String ssid : ssids) {
            suggestions.add(new WifiNetworkSuggestion.Builder().setSsid(ssid).setWpa2Passphrase("visitors-welcome").build());
        }
        return suggestions;
    }
}
