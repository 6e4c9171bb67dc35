package com.ixrelix.paladin.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.activity.ConfigurationActivity;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;
import com.ixrelix.paladin.stubs.StandIn;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.XMLReader;

/**
 * Parses a configuration fixture of src/test/resources/config and hands it to ConfigurationActivity the
 * way CloudActivity does: organisation, gathered device and configuration in PaladinContext, then
 * ConfigurationActivity started (it reads no extras). Tests of the screens after it stop at PaladinContext.
 * Also the small helpers that those tests share: the app's context and services, waiting for work of the pool
 * threads, and putting back what a test changes of the process-wide state.
 */
public final class ConfigurationHandOver {

    private ConfigurationHandOver() {
    }

    public static ConfigurationActivity start(String fixture) throws Exception {
        return start(fixture, Collections.<String, String>emptyMap());
    }

    /** As start(fixture), with each ${name} in the fixture replaced by values.get(name) (e.g. the stand-in's base URL). */
    public static ConfigurationActivity start(String fixture, Map<String, String> values) throws Exception {
        hand(fixture, values);
        return Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
    }

    /** Sets PaladinContext as CloudActivity does before ConfigurationActivity; the screens that follow read it. */
    public static DeviceConfiguration hand(String fixture) throws Exception {
        return hand(fixture, Collections.<String, String>emptyMap());
    }

    private static DeviceConfiguration hand(String fixture, Map<String, String> values) throws Exception {
        String xml;
        try (InputStream in = ConfigurationHandOver.class.getResourceAsStream("/config/" + fixture)) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Map.Entry<String, String> value : values.entrySet()) {
            xml = xml.replace("${" + value.getKey() + "}", value.getValue());
        }
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        XMLClientHandler handler = new XMLClientHandler();
        reader.setContentHandler(handler);
        XMLCloudResponse response = PaladinRequest.parseXMLResponse(reader, handler, xml);
        DeviceConfiguration configuration = response.getConfigurationQueue().get(0);

        Context context = RuntimeEnvironment.getApplication();
        PaladinContext paladinContext = PaladinContext.getInstance();
        Device device = new Device();
        device.gather(context, (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        paladinContext.setDevice(device);
        paladinContext.setOrganization(response.getOrganization());
        configuration.setOrganization(response.getOrganization());
        paladinContext.setCurrentDeviceConfiguration(configuration);
        paladinContext.getCredentialsMap().clear();
        return configuration;
    }

    public static PaladinContext paladinContext() {
        try {
            return PaladinContext.getInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static WifiManager wifiManager() {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiConfiguration configuredNetwork(String ssid) {
        for (WifiConfiguration network : wifiManager().getConfiguredNetworks()) {
            if (network.SSID.equals("\"" + ssid + "\"")) {
                return network;
            }
        }
        throw new AssertionError("no network " + ssid + " configured");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A rule that puts back, after each test, what the test changed of the process-wide state: Build.VERSION.SDK_INT
     * and PaladinContext's cloud, server, report and lookup URLs as the test found them; the stand-ins that the test
     * started with startStandIn() are stopped.
     */
    public static final class Restorer extends ExternalResource {
        private final List<StandIn> mStandIns = new ArrayList<StandIn>();
        private int mSdk;
        private String[] mUrls;

        /** StandIn.start(0), stopped after the test. */
        public StandIn startStandIn() throws Exception {
            StandIn standIn = StandIn.start(0);
            mStandIns.add(standIn);
            return standIn;
        }

        @Override
        protected void before() {
            PaladinContext context = paladinContext();
            mSdk = Build.VERSION.SDK_INT;
            mUrls = new String[]{context.PALADIN_CLOUD_URL, context.PALADIN_SERVER_URL, context.PALADIN_REPORT_URL,
                    context.PALADIN_LOOKUP_URL};
        }

        @Override
        protected void after() {
            PaladinContext context = paladinContext();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", mSdk);
            context.PALADIN_CLOUD_URL = mUrls[0];
            context.PALADIN_SERVER_URL = mUrls[1];
            context.PALADIN_REPORT_URL = mUrls[2];
            context.PALADIN_LOOKUP_URL = mUrls[3];
            try {
                for (StandIn standIn : mStandIns) {
                    standIn.stop();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As idleUntil(message, condition), with a message that says no more than that the condition was not met. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil("condition not met in time", condition);
    }

    /**
     * Runs the main looper, with short sleeps, until the condition holds (the app's tasks run on pool threads and
     * post back to it), at most 60 s, generous for a loaded machine; fails with the message if it does not hold
     * then, else runs the main looper once more for what was posted meanwhile.
     */
    public static void idleUntil(String message, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(message, condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one report that the stand-in received, once the app's SendTask is done with it. */
    public static String awaitReport(StandIn standIn) {
        idleUntil(() -> ShadowLog.getLogsForTag(PaladinContext.PALADIN_MAINTAG).stream()
                .anyMatch(log -> log.msg.startsWith("SendTask::report sent")));
        assertEquals(1, standIn.cloud.getReports().size());
        return standIn.cloud.getReports().get(0);
    }

    /** Whether the app logged the signature check's refusal of a configuration. */
    public static boolean refusedBySignatureCheck() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PaladinContext.PALADIN_MAINTAG)) {
            if (item.throwable != null && "INVALIDCLOUDCONFIG".equals(item.throwable.getMessage())) {
                return true;
            }
        }
        return false;
    }
}
