package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.awaitReport;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.configuredNetwork;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.context;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.paladinContext;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.stubs.StandIn;

import java.time.Duration;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Joining the configured networks up to Android 9: ConnectActivity after the configuration, PreConnectActivity when it is on the device already. */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreensTest {
    @Rule
    public final Restorer mRestore = new Restorer();
    private StandIn mStandIn;

    @Test
    public void connectJoinsTheConfiguredNetwork() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConnectActivity connect = connectActivity("connect-config.xml");

        assertEquals("Connecting", connect.getTitle().toString());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connecting…", shadowOf(progress).getMessage().toString());
        WifiConfiguration network = configuredNetwork("example-guest");
        idleUntil(() -> shadowOf(wifiManager()).getLastEnabledNetwork() != null);
        assertEquals(network.networkId, (int) shadowOf(wifiManager()).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifiManager()).getLastEnabledNetwork().second);

        connectTo(network);

        assertEquals("Connected to the network", ShadowToast.getTextOfLatestToast());
        assertEquals(101, shadowOf(connect).getResultCode());
        assertTrue(connect.isFinishing());
    }

    @Test
    public void connectFallsBackToTheOpenNetworkWhenAuthenticationFails() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConnectActivity connect = connectActivity("connect-config.xml");
        idleUntil(() -> shadowOf(wifiManager()).getLastEnabledNetwork() != null);
        // what the device's supplicant logs; ConnectActivity reads it back through logcat
        Log.i("wpa_supplicant", "wlan0: TLS: Certificate verification failed, error 20");

        authenticationFails();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning!", shadowOf(warning).getTitle().toString());
        assertEquals("Could not connect to the network.", ((TextView) shadowOf(warning).getView()).getText().toString());
        WifiConfiguration open = configuredNetwork("example-welcome");
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Connection failed, trying another network…",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        idleUntil(() -> shadowOf(wifiManager()).getLastEnabledNetwork().first == open.networkId);

        connectTo(open);

        assertEquals(100, shadowOf(connect).getResultCode());
        assertEquals("TLS: Certificate verification failed, error 20", context()
                .getSharedPreferences("Connect Preference", Context.MODE_PRIVATE).getString("supplicantErrorMessage", null));
    }

    @Test
    public void connectReportsATimeout() throws Exception {
        mStandIn = mRestore.startStandIn();
        paladinContext().PALADIN_REPORT_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Report";
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // a configuration without fallback networks, with reporting on
        ConnectActivity connect = connectActivity("wpa2-personal-config.xml");
        paladinContext().getCurrentDeviceConfiguration().setEnableReporting(true);
        idleUntil(() -> shadowOf(wifiManager()).getLastEnabledNetwork() != null);

        // no broadcast within 60 s: the timer's task runs
        ((Timer) ReflectionHelpers.getField(connect, "mTimer")).cancel();
        connect.new StopTasks().run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100, shadowOf(connect).getResultCode());
        assertTrue(connect.isFinishing());
        JSONObject event = new JSONObject(awaitReport(mStandIn)).getJSONArray("deviceEvents").getJSONObject(0);
        assertEquals(1201, event.getInt("code")); // connection failed
        assertEquals(1202, event.getJSONObject("action").getInt("errorCode")); // connection timed out
    }

    @Test
    public void preConnectEnablesTheNetworksOfAConfigurationOnTheDevice() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConfigurationHandOver.hand("connect-config.xml");
        wifiManager().addNetwork(network("home", 50));
        wifiManager().addNetwork(network("example-guest", 10));
        WifiConfiguration secure = configuredNetwork("example-guest");

        PreConnectActivity preConnect = Robolectric.buildActivity(PreConnectActivity.class, new Intent()).setup().get();

        assertEquals("Connecting…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        idleUntil(() -> shadowOf(wifiManager()).getLastEnabledNetwork() != null);
        assertEquals(secure.networkId, (int) shadowOf(wifiManager()).getLastEnabledNetwork().first);
        assertFalse(shadowOf(wifiManager()).isNetworkEnabled(configuredNetwork("home").networkId));
        connectTo(secure);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100, shadowOf(preConnect).getResultCode());
        assertTrue(preConnect.isFinishing());
    }

    @Test
    public void preConnectLetsGoOfItsReceiverWhenItTimesOut() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConfigurationHandOver.hand("connect-config.xml");
        ActivityController<PreConnectActivity> preConnect = Robolectric.buildActivity(PreConnectActivity.class, new Intent()).setup();

        ((Timer) ReflectionHelpers.getField(preConnect.get(), "mTimer")).cancel();
        preConnect.get().new StopTasks().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(preConnect.get()).getResultCode());
        preConnect.pause().stop().destroy();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.broadcastReceiver instanceof PreConnectActivity.WLANStatus));
    }

    /** ConfigurationActivity (SDK 28) adds the profile's networks and starts ConnectActivity through ConnectAction. */
    private static ConnectActivity connectActivity(String fixture) throws Exception {
        ConfigurationActivity configuration = ConfigurationHandOver.start(fixture);
        ShadowActivity.IntentForResult request = shadowOf(configuration).getNextStartedActivityForResult();
        assertEquals(ConnectActivity.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConnectActivity.class, request.intent).setup().get();
    }

    /** The supplicant gives up on the network with an authentication error. */
    private static void authenticationFails() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        shadowOf(wifiManager()).setConnectionInfo(info);
        context().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device reports a connection to the network, as Android broadcasts it. */
    private static void connectTo(WifiConfiguration network) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(network.networkId);
        shadowOf(info).setSSID(network.SSID);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager()).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WifiConfiguration network(String ssid, int priority) {
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + ssid + "\"";
        network.priority = priority;
        network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return network;
    }
}
