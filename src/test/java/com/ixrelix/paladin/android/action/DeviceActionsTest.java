package com.ixrelix.paladin.android.action;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.context;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.paladinContext;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.wifiManager;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.provider.MediaStore;
import android.provider.Settings;

import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.android.action.backup.AndroidBackupData;
import com.ixrelix.paladin.android.action.backup.SystemSetting;
import com.ixrelix.paladin.android.activity.AddCertificateActivity;
import com.ixrelix.paladin.android.activity.ConfigurationActivity;
import com.ixrelix.paladin.common.dao.action.backup.BackupData;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.stubs.StandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Actions that change the device or report to the cloud service, each run by ConfigurationActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
    @Rule
    public final Restorer mRestore = new Restorer();
    private StandIn mStandIn;

    @After
    public void clearProxy() {
        for (String property : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(property);
        }
    }

    @Test
    public void addCertificateInstallsTheCertificate() throws Exception {
        KeyguardManager keyguardManager = (KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguardManager).setIsDeviceSecure(true);

        ConfigurationActivity configuration = ConfigurationHandOver.start("add-certificate-config.xml");
        ShadowActivity.IntentForResult addCertificate = shadowOf(configuration).getNextStartedActivityForResult();
        assertEquals(AddCertificateActivity.class.getName(), addCertificate.intent.getComponent().getClassName());
        Certificate certificate = (Certificate) addCertificate.intent.getSerializableExtra("Certificate");
        assertEquals("example-radius-ca", certificate.getAlias());

        AddCertificateActivity activity = Robolectric.buildActivity(AddCertificateActivity.class, addCertificate.intent).setup().get();
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.credentials.SYSTEM_INSTALL", install.getAction());
        assertArrayEquals(certificate.getBytes(), install.getByteArrayExtra("CACERT_" + certificate.getCommonName()));
    }

    @Test
    public void enableWlanSwitchesWifiOn() throws Exception {
        wifiManager().setWifiEnabled(false);

        ConfigurationHandOver.start("enable-wlan-config.xml");

        assertTrue(wifiManager().isWifiEnabled());
    }

    @Test
    public void removeSsidRemovesTheNetwork() throws Exception {
        wifiManager().addNetwork(network("old-campus"));
        wifiManager().addNetwork(network("home"));

        ConfigurationHandOver.start("remove-ssid-config.xml");

        List<String> ssids = new ArrayList<String>();
        for (WifiConfiguration network : wifiManager().getConfiguredNetworks()) {
            ssids.add(network.SSID);
        }
        assertFalse(ssids.contains("\"old-campus\""));
        assertTrue(ssids.contains("\"home\""));
    }

    @Test
    public void proxyConfigurationSetsTheProxy() throws Exception {
        ConfigurationHandOver.start("proxy-config.xml");

        assertEquals("proxy.example.org", System.getProperty("http.proxyHost"));
        assertEquals("3128", System.getProperty("http.proxyPort"));
        assertEquals("proxy.example.org", System.getProperty("https.proxyHost"));
    }

    @Test
    public void backupReachesTheCloudService() throws Exception {
        mStandIn = mRestore.startStandIn();
        paladinContext().PALADIN_SERVER_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Main";
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);

        ConfigurationHandOver.start("backup-config.xml");

        String upload = awaitUpload();
        Matcher backup = Pattern.compile("<backup>([^<]*)</backup>").matcher(upload);
        assertTrue(upload, backup.find());
        BackupData backupData = (BackupData) deserialize(Base64.decodeBase64(backup.group(1)));
        AndroidBackupData androidBackupData = (AndroidBackupData) deserialize(backupData.getBytes());
        boolean found = false;
        for (SystemSetting setting : androidBackupData.getSystemSettings()) {
            found |= setting.getName().equals(Settings.System.SCREEN_OFF_TIMEOUT) && setting.getValue().equals("120000");
        }
        assertTrue("screen-off timeout not backed up", found);
    }

    @Test
    public void cameraSendsThePictureTheCameraAppTook() throws Exception {
        mStandIn = mRestore.startStandIn();
        paladinContext().PALADIN_SERVER_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Main";

        ConfigurationActivity configuration = ConfigurationHandOver.start("camera-config.xml");
        ShadowActivity.IntentForResult camera = shadowOf(configuration).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(configuration).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));

        Matcher bytes = Pattern.compile("<picture><bytes>([^<]*)</bytes>").matcher(awaitUpload());
        assertTrue(bytes.find());
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(bytes.group(1))));
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    private String awaitUpload() {
        idleUntil(() -> !mStandIn.cloud.getUploads().isEmpty());
        assertEquals(1, mStandIn.cloud.getUploads().size());
        return mStandIn.cloud.getUploads().get(0);
    }

    private static Object deserialize(byte[] bytes) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }

    private static WifiConfiguration network(String ssid) {
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + ssid + "\"";
        network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return network;
    }
}
