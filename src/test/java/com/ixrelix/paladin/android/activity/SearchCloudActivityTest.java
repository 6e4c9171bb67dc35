package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.refusedBySignatureCheck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.stubs.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchCloudActivityTest {
    @Rule
    public final Restorer mRestore = new Restorer();
    private StandIn mStandIn;

    @Before
    public void pointAtStandIn() throws Exception {
        mStandIn = mRestore.startStandIn();
        PaladinContext context = PaladinContext.getInstance();
        context.PALADIN_SERVER_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Main";
        context.PALADIN_LOOKUP_URL = mStandIn.getBaseUrl() + "/PaladinServlet/LookUp";
    }

    @Test
    public void organisationSearchByDomain() throws Exception {
        SearchCloudActivity activity = Robolectric.buildActivity(SearchCloudActivity.class).setup().get();

        search(activity, "");
        assertEquals(activity.getString(R.string.invalid_entry), ShadowToast.getTextOfLatestToast());

        search(activity, "unknown.example");
        assertEquals(activity.getString(R.string.string_no_configurations_available), waitForToast());
        assertFalse(refusedBySignatureCheck());

        search(activity, "wifi.example.org");
        assertEquals(activity.getString(R.string.string_failed_to_get_configurations), waitForToast());
        assertTrue(refusedBySignatureCheck());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ssidLookupOfTheConnectedNetwork() throws Exception {
        connectTo("example-secure");

        SearchCloudActivity activity = Robolectric.buildActivity(SearchCloudActivity.class,
                new Intent().putExtra("ssidLookup", true)).setup().get();
        idleUntil(() -> activity.isFinishing());

        assertTrue(refusedBySignatureCheck());
    }

    @Test
    public void ssidLookupGoesOnWhenTheScreenTurns() throws Exception {
        connectTo("example-secure");

        SearchCloudActivity activity = Robolectric.buildActivity(SearchCloudActivity.class,
                new Intent().putExtra("ssidLookup", true)).setup().get();
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idleUntil(() -> activity.isFinishing() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        assertTrue(refusedBySignatureCheck());
    }

    private static void connectTo(String ssid) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void search(SearchCloudActivity activity, String domain) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edittext_enter_domain)).setText(domain);
        activity.findViewById(R.id.button_ok).performClick();
    }

    private static String waitForToast() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
