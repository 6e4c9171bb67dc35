package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.refusedBySignatureCheck;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.provider.StoredConfigProvider;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;
import com.ixrelix.paladin.stubs.AndroidHost;
import com.ixrelix.paladin.stubs.StandIn;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {
    private static final String LOG_TAG = "Example Wi-Fi";

    @Rule
    public final ConfigurationHandOver.Restorer restorer = new ConfigurationHandOver.Restorer();

    @Before
    public void clearContext() throws Exception {
        PaladinContext.getInstance().setCurrentDeviceConfiguration(null);
    }

    @Test
    public void withNoWayToAConfigurationEveryMethodIsTriedThenTheSearchScreenOpens() {
        Activity screen = new AndroidHost().start(null).runUntilRest();

        assertEquals(SearchCloudActivity.class, screen.getClass());
        assertFalse(screen.getIntent().hasExtra("ssidLookup"));
        assertEquals(Arrays.asList("mime_type", "referrer_install", "install_referrer_api", "clipboard", "dns_trick",
                "stored_url", "stored_config", "embedded_config", "ssid_lookup"), triedMethods());
    }

    @Test
    public void anInstallReferrerWithABrokenEscapeIsDropped() {
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("referrer", "https%3A%2F%2Fcloud.example%2"));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void downloadMethodsKeepTheirNamesUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals(DownloadMethod.CLIPBOARD, DownloadMethod.fromValue("clipboard"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aConfigurationLinkSignedByAnotherKeyIsRefused() throws Exception {
        StandIn standIn = StandIn.start(0);
        try {
            String url = standIn.getBaseUrl() + "/public/example-university/Example-Secure/android/IxreLix.cloudconfig";
            AndroidHost host = new AndroidHost().start(url);
            Activity screen = host.runUntilRest();

            assertEquals(MimeTypeHandlerActivity.class, host.opened.get(0).getClass());
            assertTrue(refusedBySignatureCheck());
            assertNull(PaladinContext.getInstance().getCurrentDeviceConfiguration());
            assertFalse(new File(screen.getFilesDir(), StoredConfigProvider.CLOUD_CONFIG_FILENAME).exists());
            assertEquals(SearchCloudActivity.class, screen.getClass());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void aDownloadedConfigurationIsStoredAndRun() throws Exception {
        CloudActivity activity = startCloudActivity();
        byte[] signed = "signed configuration".getBytes(StandardCharsets.UTF_8);
        XMLCloudResponse response = parse("/config/peap-config.xml");
        Uri uri = Uri.parse("http://127.0.0.1/public/example/peap/android/IxreLix.cloudconfig");

        activity.configDownloadCallback(new DownloadResponse(Boolean.TRUE, signed, response, uri));
        shadowOf(Looper.getMainLooper()).idle();

        PaladinContext context = PaladinContext.getInstance();
        assertEquals(response.getConfigurationQueue().get(0), context.getCurrentDeviceConfiguration());
        assertEquals(response.getOrganization(), context.getCurrentDeviceConfiguration().getOrganization());
        assertEquals(response.getOrganization(), context.getOrganization());
        assertEquals(uri.toString(), context.getCloudConfigURL());
        assertArrayEquals(signed, Files.readAllBytes(new File(activity.getFilesDir(), StoredConfigProvider.CLOUD_CONFIG_FILENAME).toPath()));
        assertTrue(startedScreens(activity).contains(ConfigurationActivity.class.getName()));
    }

    @Test
    public void theChecksAndTheConfigurationResultLeadToTheirScreens() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        CloudActivity activity = startCloudActivity();
        XMLCloudResponse response = parse("/config/peap-config.xml");
        response.getConfigurationQueue().get(0).setEnforceScreenLock(true);

        activity.configDownloadCallback(new DownloadResponse(Boolean.TRUE, new byte[0], response, null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lockScreen = nextScreenForResult(activity);
        assertEquals(LockScreenActivity.class.getName(), lockScreen.getComponent().getClassName());

        shadowOf(activity).receiveResult(lockScreen, Activity.RESULT_OK, null);
        Intent warningNote = nextScreenForResult(activity);
        assertEquals(WarningNoteScreenActivity.class.getName(), warningNote.getComponent().getClassName());

        shadowOf(activity).receiveResult(warningNote, Activity.RESULT_OK, null);
        Intent configuration = nextScreenForResult(activity);
        assertEquals(ConfigurationActivity.class.getName(), configuration.getComponent().getClassName());

        shadowOf(activity).receiveResult(configuration, 101, null);
        Intent success = nextScreenForResult(activity);
        assertEquals(ConfigurationSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(ConfigurationStage.INITIAL_CONNECTION_SUCCESS, success.getSerializableExtra("configurationStage"));

        shadowOf(activity).receiveResult(success, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void onADeviceAlreadyConfiguredThatIsNotConnectedTheConfigurationRunsAgain() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        CloudActivity activity = startCloudActivity();
        XMLCloudResponse response = parse("/config/peap-config.xml");
        activity.getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE).edit().putBoolean("isDeviceConfigured", true)
                .putInt("deviceConfigurationId", response.getConfigurationQueue().get(0).getId()).commit();

        activity.configDownloadCallback(new DownloadResponse(Boolean.TRUE, new byte[0], response, null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent preConnect = nextScreenForResult(activity);
        assertEquals(PreConnectActivity.class.getName(), preConnect.getComponent().getClassName());

        shadowOf(activity).receiveResult(preConnect, 101, null);
        assertEquals(ConfigurationActivity.class.getName(), nextScreenForResult(activity).getComponent().getClassName());
    }

    /** CloudActivity once its download methods have all been tried, so that none of them runs on into the next test. */
    private static CloudActivity startCloudActivity() {
        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        idleUntil("download methods not all tried", () -> triedMethods().contains("ssid_lookup"));
        return activity;
    }

    private static XMLCloudResponse parse(String resource) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        XMLClientHandler handler = new XMLClientHandler();
        reader.setContentHandler(handler);
        try (InputStream in = CloudActivityTest.class.getResourceAsStream(resource)) {
            return PaladinRequest.parseXMLResponse(reader, handler, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The next screen started for a result, past the SSID lookup that the download methods may have started. */
    private static Intent nextScreenForResult(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (intent.getComponent().getClassName().equals(SearchCloudActivity.class.getName()));
        return intent;
    }

    private static List<String> startedScreens(Activity activity) {
        List<String> screens = new ArrayList<String>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            screens.add(intent.getComponent().getClassName());
        }
        return screens;
    }

    /** The download methods in the order DownloadManager ran them. */
    private static List<String> triedMethods() {
        List<String> methods = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LOG_TAG)) {
            if (item.msg.startsWith("DownloadManager::Executing [")) {
                methods.add(item.msg.substring(item.msg.indexOf("] ") + 2));
            }
        }
        return methods;
    }
}
