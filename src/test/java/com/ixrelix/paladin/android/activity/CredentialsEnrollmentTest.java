package com.ixrelix.paladin.android.activity;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Looper;
import android.security.KeyChain;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.action.ConfigurationHandOver;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.android.action.CredentialsAction;
import com.ixrelix.paladin.android.configuration.DBhelper;
import com.ixrelix.paladin.android.service.BrowserFallback;
import com.ixrelix.paladin.android.tls.CertificateKeyStoreHandler;
import com.ixrelix.paladin.android.tls.ClientCertificateInfo;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.stubs.StandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways CredentialsActivity gets the client certificate of an EAP-TLS network, each from a configuration
 * handed to ConfigurationActivity, against the stand-in: enrolment (JSON, renewal, pre-auth, SCEP, OAuth),
 * reuse of a stored certificate, a pinned enrolment server and a CA installed through AddCertificateActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsEnrollmentTest {
    private static final String IDENTITY = "student";
    private static final String PASSWORD = "student-pass";
    private static final int RESULT_TLS_OK = 111;

    @Rule
    public final Restorer mRestore = new Restorer();
    private PaladinContext mPaladinContext;
    private final HostnameVerifier mHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private final InputStream mStdin = System.in;
    private final Map<String, String> mHiddenDigests = new HashMap<String, String>();
    private StandIn mStandIn;
    private ConfigurationActivity mConfiguration;
    private ShadowActivity.IntentForResult mRequest;
    private ActivityController<CredentialsActivity> mCredentials;

    @Before
    public void startStandIn() throws Exception {
        mStandIn = mRestore.startStandIn();
        mPaladinContext = PaladinContext.getInstance();
        mPaladinContext.PALADIN_REPORT_URL = mStandIn.getBaseUrl() + "/PaladinServlet/Report";
    }

    @After
    public void restore() {
        // CredentialsActivity's pinned requests install an accept-all verifier for the whole JVM
        HttpsURLConnection.setDefaultHostnameVerifier(mHostnameVerifier);
        System.setIn(mStdin);
        if (!mHiddenDigests.isEmpty()) {
            Security.getProvider("BC").putAll(mHiddenDigests);
        }
    }

    @Test
    public void jsonEnrolmentStoresTheCertificateAndTheNetworkUsesIt() throws Exception {
        CredentialsActivity credentials = openCredentials("tls-json-config.xml");
        signIn(credentials, IDENTITY, PASSWORD);

        // useForVPNBrowser: the certificate and key offered to KeyChain as a PKCS#12
        Intent install = shadowOf(credentials).getNextStartedActivity();
        assertEquals(KeyChain.createInstallIntent().getAction(), install.getAction());
        assertEquals(IDENTITY, install.getStringExtra(KeyChain.EXTRA_NAME));
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(new ByteArrayInputStream(install.getByteArrayExtra(KeyChain.EXTRA_PKCS12)), new char[0]);
        X509Certificate offered = (X509Certificate) pkcs12.getCertificate(IDENTITY);

        WifiEnterpriseConfig network = networkAfterEnrolment(credentials);
        X509Certificate certificate = assertEnrolled(network, IDENTITY, "example-tls-json-credentials");
        assertEquals(certificate, offered);
        assertEquals(1, mStandIn.ca.getIssued().size());
        awaitReport(2300);
    }

    @Test
    public void renewalSignsTheChallengeWithTheOldKeyAndReplacesTheCertificate() throws Exception {
        CredentialsActivity first = openCredentials("tls-json-config.xml");
        signIn(first, IDENTITY, PASSWORD);
        X509Certificate old = assertEnrolled(networkAfterEnrolment(first), IDENTITY, "example-tls-json-credentials");

        CredentialsActivity second = openCredentials("tls-json-config.xml");
        signIn(second, IDENTITY, PASSWORD);
        X509Certificate renewed = assertEnrolled(networkAfterEnrolment(second), IDENTITY, "example-tls-json-credentials");

        assertNotEquals(old.getSerialNumber(), renewed.getSerialNumber());
        assertTrue(mStandIn.ca.isRevoked(old.getSerialNumber()));
        assertFalse(mStandIn.ca.isRevoked(renewed.getSerialNumber()));
        // the old .p12 is gone (Revoked-Certificates of the reply), the new one stored
        assertEquals(1, storedCertificates(IDENTITY).size());
    }

    @Test
    public void preAuthPassesThenTheCertificateIsEnrolled() throws Exception {
        CredentialsActivity credentials = openCredentials("tls-preauth-config.xml");
        signIn(credentials, IDENTITY, PASSWORD);

        assertEnrolled(networkAfterEnrolment(credentials), IDENTITY, "example-tls-preauth-credentials");
        awaitReport(48);
    }

    @Test
    public void preAuthRefusedShowsItsErrorAndAddsNothing() throws Exception {
        CredentialsActivity credentials = openCredentials("tls-preauth-config.xml");
        signIn(credentials, IDENTITY, "wrong-pass");

        assertRefused(credentials);
        awaitReport(210);
    }

    @Test
    public void scepEnrolmentAcceptsTheCaFingerprintOnStandardInput() throws Exception {
        // ConsoleCertificateVerifier asks "Accept? (Y/N)" for each look at the CA certificate, each time with a
        // new Scanner over System.in: hand out one answer per read
        System.setIn(new InputStream() {
            private final byte[] mAnswer = "Y\n".getBytes();
            private int mNext = 0;

            @Override
            public int read() {
                int b = mAnswer[mNext];
                mNext = (mNext + 1) % mAnswer.length;
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                int n = 0;
                while (n < length && (n == 0 || mNext != 0)) {
                    buffer[offset + n++] = (byte) read();
                }
                return n;
            }
        });
        // ... after printing the fingerprint in every MessageDigest of every provider: the full BouncyCastle
        // provider of the test JVM (not Android's) has Haraka digests, which take no input longer than 32 or 64
        // bytes; they are hidden meanwhile
        Provider bouncyCastle = Security.getProvider("BC");
        for (String key : bouncyCastle.stringPropertyNames()) {
            if (key.toUpperCase().startsWith("MESSAGEDIGEST.HARAKA")) {
                mHiddenDigests.put(key, bouncyCastle.getProperty(key));
            }
        }
        for (String key : mHiddenDigests.keySet()) {
            bouncyCastle.remove(key);
        }
        CredentialsActivity credentials = openCredentials("tls-scep-config.xml");
        signIn(credentials, IDENTITY, PASSWORD);

        assertEnrolled(networkAfterEnrolment(credentials), IDENTITY, "example-scep-credentials");
    }

    @Test
    public void oauthSignInOnTheWebThenEnrolmentWithTheCode() throws Exception {
        CredentialsActivity credentials = openCredentials("tls-oauth-config.xml");
        credentials.findViewById(R.id.layout_credentials).findViewById(R.id.button_ok).performClick();

        // BrowserFallback opens the sign-in page, with this sign-in's state and the app's redirect URI
        Intent browser = shadowOf(credentials).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BrowserFallback.CHROME_PACKAGE, browser.getPackage());
        String signIn = browser.getDataString();
        assertTrue(signIn, signIn.startsWith(mStandIn.getBaseUrl() + "/signin?state="));
        assertTrue(signIn, signIn.endsWith("redirect_uri=" + CredentialsActivity.CUSTOM_REDIRECT_URI));
        mCredentials.pause().stop();
        String redirect = followSignIn(signIn);

        // the redirect reaches RedirectUriReceiverActivity, which brings CredentialsActivity back to the top
        ActivityController<RedirectUriReceiverActivity> receiver = Robolectric.buildActivity(
                RedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        Intent back = shadowOf(receiver.get()).getNextStartedActivity();
        assertEquals(CredentialsActivity.class.getName(), back.getComponent().getClassName());
        mCredentials.restart().newIntent(back).resume();
        awaitOutcome(credentials);

        // enrolled with the identity "" and the code; the identity is the certificate's CN
        assertEnrolled(networkAfterEnrolment(credentials), IDENTITY, "", "example-oauth-credentials");
    }

    @Test
    public void storedCertificateStillValidIsReusedWithoutEnrolment() throws Exception {
        CredentialsActivity first = openCredentials("tls-preauth-config.xml");
        signIn(first, IDENTITY, PASSWORD);
        X509Certificate stored = assertEnrolled(networkAfterEnrolment(first), IDENTITY, "example-tls-preauth-credentials");

        CredentialsActivity second = openCredentials("tls-preauth-config.xml");
        signIn(second, IDENTITY, PASSWORD);

        assertEquals(stored, assertEnrolled(networkAfterEnrolment(second), IDENTITY, "example-tls-preauth-credentials"));
        assertEquals(1, mStandIn.ca.getIssued().size());
    }

    @Test
    public void storedCertificateIsNotReusedWhenTheTrustedCaCannotBeRead() throws Exception {
        CredentialsActivity first = openCredentials("tls-preauth-config.xml");
        signIn(first, IDENTITY, PASSWORD);
        assertEnrolled(networkAfterEnrolment(first), IDENTITY, "example-tls-preauth-credentials");

        CredentialsActivity second = openCredentials("tls-preauth-config.xml", "caCertificate", "bm90IGEgY2VydGlmaWNhdGU=");
        signIn(second, IDENTITY, PASSWORD);

        assertEnrolled(networkAfterEnrolment(second), IDENTITY, "example-tls-preauth-credentials");
        assertEquals(2, mStandIn.ca.getIssued().size());
    }

    @Test
    public void revokedCertificateIsNotReused() throws Exception {
        CredentialsActivity first = openCredentials("tls-preauth-config.xml");
        signIn(first, IDENTITY, PASSWORD);
        X509Certificate stored = assertEnrolled(networkAfterEnrolment(first), IDENTITY, "example-tls-preauth-credentials");
        mStandIn.ca.revoke(stored.getSerialNumber());

        CredentialsActivity second = openCredentials("tls-preauth-config.xml");
        signIn(second, IDENTITY, PASSWORD);

        // not reused: the app renews with it, and the stand-in takes no proof from a revoked certificate's key
        assertRefused(second);
        assertEquals(1, mStandIn.ca.getIssued().size());
    }

    @Test
    public void pinnedEnrolmentServerIsChecked() throws Exception {
        // certificate pinning (CertificatePinningManager): the server's chain leads to the pinned stand-in CA
        CredentialsActivity first = openCredentials("tls-pinning-config.xml",
                "pinningType", "1", "pinningCertificate", caCertificate());
        signIn(first, IDENTITY, PASSWORD);
        X509Certificate enrolled = assertEnrolled(networkAfterEnrolment(first), IDENTITY, "example-tls-pinned-credentials");

        // public key pinning (PublicKeyManager) to the server's own key; the stored certificate is renewed
        CredentialsActivity second = openCredentials("tls-pinning-config.xml",
                "pinningType", "0", "pinningCertificate", base64(mStandIn.getServerCertificate()));
        signIn(second, IDENTITY, PASSWORD);
        X509Certificate renewed = assertEnrolled(networkAfterEnrolment(second), IDENTITY, "example-tls-pinned-credentials");

        assertTrue(mStandIn.ca.isRevoked(enrolled.getSerialNumber()));
        assertFalse(mStandIn.ca.isRevoked(renewed.getSerialNumber()));
    }

    @Test
    public void serverWithAnotherKeyThanThePinnedOneIsRefused() throws Exception {
        // public key pinning to the stand-in CA's key, which is not the key of the server's certificate
        CredentialsActivity credentials = openCredentials("tls-pinning-config.xml",
                "pinningType", "0", "pinningCertificate", caCertificate());
        signIn(credentials, IDENTITY, PASSWORD);

        assertRefused(credentials);
        assertTrue(mStandIn.ca.getIssued().isEmpty());
    }

    @Test
    public void pinnedServerUnderAnotherHostNameIsRefused() throws Exception {
        // the chain leads to the pinned CA, but the server's certificate is for 127.0.0.1, not localhost
        CredentialsActivity credentials = openCredentials("tls-pinning-config.xml", "pinningType", "1",
                "pinningCertificate", caCertificate(), "httpsBase", mStandIn.getHttpsBaseUrl().replace(StandIn.HOST, "localhost"));
        signIn(credentials, IDENTITY, PASSWORD);

        assertRefused(credentials);
        assertTrue(mStandIn.ca.getIssued().isEmpty());
    }

    @Test
    public void caCertificateGoesThroughAddCertificateActivityBeforeTheEnrolment() throws Exception {
        KeyguardManager keyguardManager = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguardManager).setIsDeviceSecure(true);
        openConfiguration("tls-add-certificate-config.xml");

        ShadowActivity.IntentForResult addCertificate = shadowOf(mConfiguration).getNextStartedActivityForResult();
        assertEquals(AddCertificateActivity.class.getName(), addCertificate.intent.getComponent().getClassName());
        AddCertificateActivity adding = Robolectric.buildActivity(AddCertificateActivity.class, addCertificate.intent)
                .setup().get();
        ShadowActivity.IntentForResult systemInstall = shadowOf(adding).getNextStartedActivityForResult();
        assertEquals("android.credentials.SYSTEM_INSTALL", systemInstall.intent.getAction());
        Certificate ca = (Certificate) addCertificate.intent.getSerializableExtra("Certificate");
        assertArrayEquals(mStandIn.ca.getCertificate().getEncoded(), ca.getBytes());
        assertArrayEquals(ca.getBytes(), systemInstall.intent.getByteArrayExtra("CACERT_" + ca.getCommonName()));
        // the installer answers CANCELED when done, which AddCertificateActivity passes on as OK
        shadowOf(adding).receiveResult(systemInstall.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        shadowOf(mConfiguration).receiveResult(addCertificate.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        CredentialsActivity credentials = credentialsStartedByConfiguration();
        signIn(credentials, IDENTITY, PASSWORD);

        X509Certificate certificate = assertEnrolled(networkAfterEnrolment(credentials), IDENTITY, "example-tls-ca-credentials");
        certificate.verify(mStandIn.ca.getCertificate().getPublicKey());
    }

    // ---------------------------------------------------------------------------------------------------------

    private static Map<String, String> values(String... namesAndValues) {
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return values;
    }

    private String caCertificate() throws Exception {
        return base64(mStandIn.ca.getCertificate());
    }

    private static String base64(X509Certificate certificate) throws Exception {
        return Base64.getEncoder().encodeToString(certificate.getEncoded());
    }

    /** ConfigurationActivity, handed the fixture pointed at the stand-in, starts CredentialsActivity. */
    private CredentialsActivity openCredentials(String fixture, String... namesAndValues) throws Exception {
        openConfiguration(fixture, namesAndValues);
        return credentialsStartedByConfiguration();
    }

    private void openConfiguration(String fixture, String... namesAndValues) throws Exception {
        Map<String, String> values = values(namesAndValues);
        values.put("base", mStandIn.getBaseUrl());
        values.putIfAbsent("httpsBase", mStandIn.getHttpsBaseUrl());
        values.put("host", StandIn.HOST);
        values.put("port", String.valueOf(mStandIn.getPort()));
        values.putIfAbsent("caCertificate", caCertificate());
        mConfiguration = ConfigurationHandOver.start(fixture, values);
    }

    private CredentialsActivity credentialsStartedByConfiguration() {
        mRequest = shadowOf(mConfiguration).getNextStartedActivityForResult();
        assertEquals(CredentialsActivity.class.getName(), mRequest.intent.getComponent().getClassName());
        mCredentials = Robolectric.buildActivity(CredentialsActivity.class, mRequest.intent).setup();
        return mCredentials.get();
    }

    private static void signIn(CredentialsActivity credentials, String username, String password) throws Exception {
        ((EditText) credentials.findViewById(R.id.edittext_username)).setText(username);
        ((EditText) credentials.findViewById(R.id.edittext_password)).setText(password);
        credentials.findViewById(R.id.layout_credentials).findViewById(R.id.button_ok).performClick();
        awaitOutcome(credentials);
    }

    /** The background work runs on CustomAsyncTask's threads: until the screen finishes or shows its error. */
    private static void awaitOutcome(CredentialsActivity credentials) {
        idleUntil(() -> credentials.isFinishing() || errorShown() != null);
    }

    /** The text of the error dialog that CredentialsActivity shows, or null. */
    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.textView_alert_content);
        return content == null ? null : content.getText().toString();
    }

    /** The error dialog is up, the screen stays, and no certificate, result or network came of it. */
    private void assertRefused(CredentialsActivity credentials) {
        assertEquals(credentials.getString(R.string.invalid_credentials_message), errorShown());
        assertFalse(credentials.isFinishing());
        CredentialsAction action = (CredentialsAction) mPaladinContext.getCurrentAction();
        assertNull(action.getClientCertificateObject());
        assertNull(shadowOf(mConfiguration).getNextStartedActivityForResult());
        assertTrue(mPaladinContext.getWifiSuggestionsList().isEmpty());
    }

    /** CredentialsActivity's result 111 goes back to ConfigurationActivity, which adds the network and connects. */
    private WifiEnterpriseConfig networkAfterEnrolment(CredentialsActivity credentials) {
        assertTrue(errorShown(), credentials.isFinishing());
        assertEquals(RESULT_TLS_OK, shadowOf(credentials).getResultCode());
        shadowOf(mConfiguration).receiveResult(mRequest.intent, RESULT_TLS_OK, shadowOf(credentials).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult connect = shadowOf(mConfiguration).getNextStartedActivityForResult();
        assertEquals(ConnectActivity.class.getName(), connect.intent.getComponent().getClassName());
        List<WifiNetworkSuggestion> suggestions = connect.intent.getParcelableArrayListExtra("wifiSuggestionList");
        assertEquals(1, suggestions.size());
        WifiEnterpriseConfig network = suggestions.get(0).getEnterpriseConfig();
        assertEquals(WifiEnterpriseConfig.Eap.TLS, network.getEapMethod());
        return network;
    }

    private X509Certificate assertEnrolled(WifiEnterpriseConfig network, String identity, String credentialsUuid)
            throws Exception {
        return assertEnrolled(network, identity, identity, credentialsUuid);
    }

    /**
     * The network's client certificate is one the stand-in CA issued for the identity, with the private key of
     * its public key; it is stored (in a .p12 of the identity it was enrolled under, and in the PEM file of the
     * credentials) and handed on with the credentials.
     */
    private X509Certificate assertEnrolled(WifiEnterpriseConfig network, String identity, String enrolledAs,
            String credentialsUuid) throws Exception {
        X509Certificate certificate = network.getClientCertificate();
        assertNotNull(certificate);
        assertTrue(mStandIn.ca.issuedHere(certificate));
        assertEquals(new X500Principal("CN=" + identity), certificate.getSubjectX500Principal());
        assertEquals(identity, network.getIdentity());
        assertKeyOf(certificate, network.getClientPrivateKey());

        CredentialsAction credentials = mPaladinContext.getCredentialsMap().get(credentialsUuid);
        assertEquals(certificate, credentials.getClientCertificateObject());
        File pem = new File(RuntimeEnvironment.getApplication().getFilesDir(), credentialsUuid + "_certificate.pem");
        assertEquals(pem.getPath(), credentials.getClientCertificate());
        try (InputStream in = new FileInputStream(pem)) {
            assertEquals(certificate, CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        assertTrue(storedCertificates(enrolledAs).contains(certificate));
        return certificate;
    }

    private static void assertKeyOf(X509Certificate certificate, PrivateKey key) throws Exception {
        assertNotNull(key);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(certificate.getEncoded());
        byte[] signed = signature.sign();
        signature.initVerify(certificate.getPublicKey());
        signature.update(certificate.getEncoded());
        assertTrue(signature.verify(signed));
    }

    /** The certificates in the identity's .p12 files. */
    private List<X509Certificate> storedCertificates(String identity) {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        CertificateKeyStoreHandler store = new CertificateKeyStoreHandler(RuntimeEnvironment.getApplication(),
                new DBhelper(RuntimeEnvironment.getApplication()));
        for (ClientCertificateInfo info : store.getClientCertificates(identity)) {
            certificates.add(info.getCertificate());
        }
        return certificates;
    }

    /** The browser's part: the stand-in's sign-in page answers with the redirect to the app's redirect URI. */
    private static String followSignIn(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        assertTrue(location, location.startsWith(CredentialsActivity.CUSTOM_REDIRECT_URI + "?code="));
        return location;
    }

    /** An event report with this action error code reached the stand-in. */
    private void awaitReport(int code) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String report : mStandIn.cloud.getReports()) {
                JSONObject json = new JSONObject(report);
                if (json.has("deviceEvents")
                        && json.getJSONArray("deviceEvents").getJSONObject(0).getJSONObject("action").getInt("errorCode") == code) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no report " + code + " in " + mStandIn.cloud.getReports());
    }
}
