package com.ixrelix.paladin.android.service;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.context;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.paladinContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.android.activity.ConfigurationActivity;
import com.ixrelix.paladin.android.activity.ManageActivity;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;
import com.ixrelix.paladin.stubs.StandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** ManageActivity's device-admin receiver, MainService's ping of the cloud, and the admin-only actions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
    @Rule
    public final Restorer mRestore = new Restorer();
    private final PaladinContext mPaladinContext = paladinContext();
    private StandIn mStandIn;
    private ServiceController<MainService> mService;

    @After
    public void destroyService() {
        if (mService != null) {
            mService.destroy(); // cancels its Timer
        }
    }

    @Test
    public void enablingAdministrationStartsTheServiceWhosePingIsAnswered() throws Exception {
        mStandIn = mRestore.startStandIn();
        mPaladinContext.PALADIN_CLOUD_URL = mStandIn.getBaseUrl();
        mPaladinContext.PALADIN_SERVER_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Main";
        mPaladinContext.PALADIN_REPORT_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Report";
        mPaladinContext.PALADIN_LOOKUP_URL = mStandIn.getBaseUrl() + "/PaladinServlet/LookUp";
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        // the system tells the receiver that the user made the app a device administrator
        new ManageActivity.MyDeviceAdminReceiver().onReceive(context(),
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        Intent started = shadowOf(context()).getNextStartedService();
        assertNotNull("MainService not started", started);
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());

        mService = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        Field reply = MainService.class.getDeclaredField("mXMLResponse");
        reply.setAccessible(true);
        idleUntil("no ping answered", () -> get(reply) != null);

        assertEquals(1, mStandIn.cloud.getPings().size());
        String ping = mStandIn.cloud.getPings().get(0);
        assertTrue(ping, ping.matches("(?s).*<paladinRequest[^>]* type=\"2\".*"));
        XMLCloudResponse response = (XMLCloudResponse) get(reply);
        assertNull(response.getError());
        assertTrue(response.getConfigurationQueue().isEmpty());
        // the reply carries no error, so _manage runs; without administration it stops there
        idleUntil("_manage not run", DeviceManagementTest::adminWarningLogged);
    }

    @Test
    public void withoutAdministrationManageActivityAsksForItAndNothingIsStarted() {
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(receiver(), request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertNull(shadowOf(context()).getNextStartedService());
    }

    @Test
    public void withoutAdministrationManageStartsNoConfiguration() throws Exception {
        serviceAnsweredWithAConfiguration();

        invoke("_manage");

        assertTrue(adminWarningLogged());
        assertNull(shadowOf(context()).getNextStartedActivity());
    }

    @Test
    public void withAdministrationAnAnsweredConfigurationStartsOnceInANewTask() throws Exception {
        shadowOf(devicePolicyManager()).setActiveAdmin(receiver());
        serviceAnsweredWithAConfiguration();

        invoke("_manage");
        Intent started = shadowOf(context()).getNextStartedActivity();
        assertEquals(ConfigurationActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the next tick finds the device offline: the old answer starts nothing again
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        invoke("_run");
        assertNull(shadowOf(context()).getNextStartedActivity());
    }

    private void serviceAnsweredWithAConfiguration() throws Exception {
        mService = Robolectric.buildService(MainService.class).create();
        XMLCloudResponse response = new XMLCloudResponse();
        response.getConfigurationQueue().add(new DeviceConfiguration(1));
        Field reply = MainService.class.getDeclaredField("mXMLResponse");
        reply.setAccessible(true);
        reply.set(mService.get(), response);
    }

    private void invoke(String method) throws Exception {
        Method declared = MainService.class.getDeclaredMethod(method);
        declared.setAccessible(true);
        declared.invoke(mService.get());
    }

    @Test
    public void withAdministrationLockScreenLocksAndWipeDataWipes() throws Exception {
        shadowOf(devicePolicyManager()).setActiveAdmin(receiver());
        KeyguardManager keyguardManager = (KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE);
        assertEquals(0, shadowOf(devicePolicyManager()).getWipeCalledTimes());

        ConfigurationHandOver.start("lock-wipe-config.xml");

        assertTrue("device not locked", keyguardManager.isDeviceLocked());
        assertEquals(1, shadowOf(devicePolicyManager()).getWipeCalledTimes());
    }

    /** MainService._manage's warning when the app is not a device administrator. */
    private static boolean adminWarningLogged() {
        return ShadowLog.getLogsForTag(PaladinContext.PALADIN_MAINTAG).stream()
                .anyMatch(log -> log.msg.endsWith("::DeviceAdmin not activated yet."));
    }

    private Object get(Field field) {
        try {
            return field.get(mService.get());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static ComponentName receiver() {
        return new ComponentName(context(), ManageActivity.MyDeviceAdminReceiver.class);
    }

    private static DevicePolicyManager devicePolicyManager() {
        return (DevicePolicyManager) context().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }
}
