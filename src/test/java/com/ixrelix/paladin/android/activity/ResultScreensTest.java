package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.awaitReport;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.context;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.paladinContext;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.text;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.stubs.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The screens that end the run: success, guidance and result, as CloudActivity opens them by the configuration's result. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
    @Rule
    public final Restorer mRestore = new Restorer();
    private StandIn mStandIn;

    @Test
    public void configurationSuccessNamesTheJoinedNetworkAndLeadsToGuidance() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConfigurationHandOver.hand("connect-config.xml");
        connectTo(addNetwork("example-guest"));
        // ConnectActivity's 101
        Intent intent = new Intent().putExtra("configurationStage", ConfigurationStage.INITIAL_CONNECTION_SUCCESS);
        ConfigurationSuccessActivity activity = Robolectric.buildActivity(ConfigurationSuccessActivity.class, intent).setup().get();

        assertEquals("Success!", text(activity, R.id.textview_title_message));
        assertEquals("You are connected to example-guest.", text(activity, R.id.textview_success_message));
        activity.findViewById(R.id.button_next).performClick();

        Intent guidance = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        assertEquals(ConfigurationStage.INITIAL_CONNECTION_SUCCESS, guidance.getSerializableExtra("configurationStage"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guidanceGivesTheTipsAndReportsThePostConnection() throws Exception {
        mStandIn = mRestore.startStandIn();
        paladinContext().PALADIN_REPORT_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Report";
        ConfigurationHandOver.hand("connect-config.xml");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the configuration is on the device already (Android 10+)
        Intent intent = new Intent().putExtra("appOpenedDirectly", true);
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class, intent).setup().get();

        assertEquals("Forget the onboarding network", text(activity, R.id.tv_title_1));
        assertEquals("Forget example-onboarding in the Wi-Fi settings so that your device does not connect to it again.",
                text(activity, R.id.tv_body_1));
        assertEquals("If your device does not connect on its own, select the example-guest network in the Wi-Fi settings.",
                text(activity, R.id.tv_body_2));
        assertEquals("Do not delete this app", text(activity, R.id.tv_title_3));

        connectTo(addNetwork("example-guest"));
        context().sendBroadcast(new Intent(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject action = new JSONObject(awaitReport(mStandIn)).getJSONArray("deviceEvents").getJSONObject(0).getJSONObject("action");
        assertEquals(1200, action.getInt("errorCode")); // connection succeeded
        assertEquals("Connection to \"example-guest\" succeeded", action.getString("errorMessage"));
        assertTrue(preferences().getBoolean("isDeviceConfigured", false));
        activity.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showResultNamesTheNetworkGivesTheForgetStepsAndRatesTheApp() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConfigurationHandOver.hand("connect-config.xml");
        addNetwork("example-onboarding");
        connectTo(addNetwork("example-guest"));
        // ConfigurationActivity's RESULT_OK
        ShowResultActivity activity = Robolectric.buildActivity(ShowResultActivity.class, new Intent()).setup().get();

        assertEquals("You are connected to:", text(activity, R.id.text_view_showresult_succeeded_header));
        assertEquals("example-guest", text(activity, R.id.text_view_showresult_succeeded_network));
        assertEquals("To stay connected to the right network, open the Wi-Fi settings here and forget example-onboarding.",
                text(activity, R.id.text_view_showresult_forget_onboard_ssid));
        assertEquals("Rate this app", text(activity, R.id.button_ok));
        activity.findViewById(R.id.button_ok).performClick();

        assertEquals(Uri.parse("market://details?id=com.ixrelix.paladin"), shadowOf(activity).getNextStartedActivity().getData());
        SharedPreferences rated = context().getSharedPreferences("RateApp", Context.MODE_PRIVATE);
        assertTrue(rated.getBoolean("rated", false));
        assertEquals("1.2.0", rated.getString("version", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showResultGivesTheManualStepsReportsAndOpensTheConnectedUrl() throws Exception {
        mStandIn = mRestore.startStandIn();
        paladinContext().PALADIN_REPORT_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Report";
        ConfigurationHandOver.hand("success-page-config.xml");
        // Android 10+ without the location permission
        ShowResultActivity activity = Robolectric.buildActivity(ShowResultActivity.class, new Intent()).setup().get();

        assertEquals("Your device has been configured", text(activity, R.id.text_view_showresult_succeeded_header));
        assertEquals("To connect, open the Wi-Fi settings here and select example-guest.",
                text(activity, R.id.text_view_showresult_manual_connection_step));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_ok).getVisibility());
        activity.findViewById(R.id.button_cancel).performClick();

        assertEquals(Uri.parse("https://wifi.example.org/welcome"), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(paladinContext().getCurrentDeviceConfiguration());
        assertEquals(112, shadowOf(activity).getResultCode());
        JSONObject action = new JSONObject(awaitReport(mStandIn)).getJSONArray("deviceEvents").getJSONObject(0).getJSONObject("action");
        assertEquals(1200, action.getInt("errorCode"));
        assertEquals("Manual Connection", action.getString("errorMessage"));
    }

    private static WifiConfiguration addNetwork(String ssid) {
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + ssid + "\"";
        network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        network.networkId = wifiManager().addNetwork(network);
        return network;
    }

    /** The device is on the network. */
    private static void connectTo(WifiConfiguration network) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(network.networkId);
        shadowOf(info).setSSID(network.SSID);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    private static SharedPreferences preferences() {
        return context().getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
    }
}
