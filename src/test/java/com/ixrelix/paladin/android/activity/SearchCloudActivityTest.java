package com.ixrelix.paladin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.stubs.StandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchCloudActivityTest {
    private StandIn mStandIn;
    private String mServerUrl;
    private String mLookupUrl;

    @Before
    public void pointAtStandIn() throws Exception {
        mStandIn = StandIn.start(0);
        PaladinContext context = PaladinContext.getInstance();
        mServerUrl = context.PALADIN_SERVER_URL;
        mLookupUrl = context.PALADIN_LOOKUP_URL;
        context.PALADIN_SERVER_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Main";
        context.PALADIN_LOOKUP_URL = mStandIn.getBaseUrl() + "/PaladinServlet/LookUp";
    }

    @After
    public void stopStandIn() throws Exception {
        PaladinContext.getInstance().PALADIN_SERVER_URL = mServerUrl;
        PaladinContext.getInstance().PALADIN_LOOKUP_URL = mLookupUrl;
        mStandIn.stop();
    }

    @Test
    public void organisationSearchByDomain() throws Exception {
        SearchCloudActivity activity = Robolectric.buildActivity(SearchCloudActivity.class).setup().get();

        search(activity, "");
        assertEquals(activity.getString(R.string.invalid_entry), ShadowToast.getTextOfLatestToast());

        search(activity, "unknown.example");
        assertEquals(activity.getString(R.string.string_no_configurations_available), waitForToast());
        assertFalse(CloudActivityTest.refusedBySignatureCheck());

        search(activity, "wifi.example.org");
        assertEquals(activity.getString(R.string.string_failed_to_get_configurations), waitForToast());
        assertTrue(CloudActivityTest.refusedBySignatureCheck());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ssidLookupOfTheConnectedNetwork() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("example-secure");
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SearchCloudActivity activity = Robolectric.buildActivity(SearchCloudActivity.class,
                new Intent().putExtra("ssidLookup", true)).setup().get();
        waitUntil(() -> activity.isFinishing());

        assertTrue(CloudActivityTest.refusedBySignatureCheck());
    }

    private static void search(SearchCloudActivity activity, String domain) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edittext_enter_domain)).setText(domain);
        activity.findViewById(R.id.button_ok).performClick();
    }

    private static String waitForToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
