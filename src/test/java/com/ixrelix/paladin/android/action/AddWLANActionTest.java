package com.ixrelix.paladin.android.action;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.configuredNetwork;
import static com.ixrelix.paladin.android.action.ConfigurationHandOver.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiNetworkSuggestion;
import android.net.wifi.hotspot2.PasspointConfiguration;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.action.ConfigurationHandOver.Restorer;
import com.ixrelix.paladin.android.activity.ConfigurationActivity;
import com.ixrelix.paladin.android.activity.ConnectActivity;
import com.ixrelix.paladin.android.activity.CredentialsActivity;
import com.ixrelix.paladin.common.dao.action.CredentialsAction;

import java.util.Base64;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The networks that a configuration's WLAN profile becomes, from credentials typed in to the device's networks. */
@RunWith(RobolectricTestRunner.class)
public class AddWLANActionTest {
    @Rule
    public final Restorer mRestore = new Restorer();

    @Test
    public void peapProfileWithTypedCredentialsBecomesASuggestion() throws Exception {
        ConfigurationActivity configuration = ConfigurationHandOver.start("peap-config.xml");
        signIn(configuration, "alice@example.org", "correct horse");

        WifiNetworkSuggestion suggestion = suggestionsForConnect(configuration).get(0);
        assertEquals("example-secure", suggestion.getSsid());
        WifiEnterpriseConfig enterprise = suggestion.getEnterpriseConfig();
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, enterprise.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, enterprise.getPhase2Method());
        assertEquals("alice@example.org", enterprise.getIdentity());
        assertEquals("anonymous@example.org", enterprise.getAnonymousIdentity());
        assertEquals("radius.example.org", enterprise.getDomainSuffixMatch());
        assertEquals(1, enterprise.getCaCertificates().length);
    }

    @Test
    public void peapProfileWithTypedCredentialsBecomesAWifiConfigurationBelowAndroid10() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConfigurationActivity configuration = ConfigurationHandOver.start("peap-config.xml");
        signIn(configuration, "alice@example.org", "correct horse");

        WifiConfiguration network = configuredNetwork("example-secure");
        assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, network.enterpriseConfig.getEapMethod());
        assertEquals("alice@example.org", network.enterpriseConfig.getIdentity());
        assertEquals("radius.example.org", network.enterpriseConfig.getDomainSuffixMatch());
    }

    @Test
    public void passpointProfileWithTypedCredentialsBecomesAPasspointSuggestion() throws Exception {
        ConfigurationActivity configuration = ConfigurationHandOver.start("passpoint-config.xml");
        signIn(configuration, "alice", "correct horse");

        PasspointConfiguration passpoint = suggestionsForConnect(configuration).get(0).getPasspointConfig();
        assertEquals("passpoint.example.org", passpoint.getHomeSp().getFqdn());
        assertEquals("example.org", passpoint.getCredential().getRealm());
        assertEquals("alice", passpoint.getCredential().getUserCredential().getUsername());
    }

    @Test
    public void wpa2PersonalProfileBecomesASuggestionWithItsKey() throws Exception {
        ConfigurationActivity configuration = ConfigurationHandOver.start("wpa2-personal-config.xml");

        WifiNetworkSuggestion suggestion = suggestionsForConnect(configuration).get(0);
        assertEquals("example-guest", suggestion.getSsid());
        assertEquals("visitors-welcome", suggestion.getPassphrase());
    }

    @Test
    public void wpa2PersonalProfileBecomesANetworkWithItsKeyAndProxyBelowAndroid10() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ConfigurationHandOver.start("wpa2-personal-config.xml");

        WifiConfiguration network = configuredNetwork("example-guest");
        assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"visitors-welcome\"", network.preSharedKey);
        assertEquals("proxy.example.org", network.getHttpProxy().getHost());
        assertEquals(3128, network.getHttpProxy().getPort());
    }

    @Test
    public void emptyPasswordShowsCredentialsErrorAndAddsNothing() throws Exception {
        ConfigurationActivity configuration = ConfigurationHandOver.start("peap-config.xml");
        ShadowActivity.IntentForResult request = shadowOf(configuration).getNextStartedActivityForResult();
        CredentialsActivity credentials = Robolectric.buildActivity(CredentialsActivity.class, request.intent).setup().get();

        type(credentials, "alice@example.org", "");

        assertEquals(credentials.getString(R.string.invalid_entry), ShadowToast.getTextOfLatestToast());
        assertFalse(credentials.isFinishing());
        assertNull(shadowOf(configuration).getNextStartedActivityForResult());
        assertTrue(PaladinContext.getInstance().getWifiSuggestionsList().isEmpty());
        assertTrue(wifiManager().getConfiguredNetworks().isEmpty());
    }

    @Test
    public void reEnteredPasswordIsCheckedWhenTheCredentialsShowItsField() throws Exception {
        CredentialsAction action = (CredentialsAction) ConfigurationHandOver.hand("peap-config.xml").getActions().iterator().next();
        action.getCredentials().setHideRePassword(false);
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(configuration).getNextStartedActivityForResult();
        CredentialsActivity credentials = Robolectric.buildActivity(CredentialsActivity.class, request.intent).setup().get();
        EditText rePassword = (EditText) credentials.findViewById(R.id.edittext_repassword);

        rePassword.setText("correct horses");
        type(credentials, "alice@example.org", "correct horse");
        assertEquals(credentials.getString(R.string.string_password_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(credentials.isFinishing());

        rePassword.setText("correct horse");
        type(credentials, "alice@example.org", "correct horse");
        assertTrue(credentials.isFinishing());
    }

    @Test
    public void typedIdentityIsRewrittenByTheCredentialsPattern() throws Exception {
        CredentialsAction action = (CredentialsAction) ConfigurationHandOver.hand("peap-config.xml").getActions().iterator().next();
        action.getCredentials().setUseRegex(true);
        action.getCredentials().setMatchText(Base64.getEncoder().encodeToString("([a-z]+)@students\\.example\\.org".getBytes()));
        action.getCredentials().setReplaceText(Base64.getEncoder().encodeToString("\\1@example.org".getBytes()));
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        signIn(configuration, "alice@students.example.org", "correct horse");

        assertEquals("alice@example.org", suggestionsForConnect(configuration).get(0).getEnterpriseConfig().getIdentity());
    }

    /** The user signs in on CredentialsActivity, which ConfigurationActivity started; its result goes back. */
    private static void signIn(ConfigurationActivity configuration, String username, String password) {
        ShadowActivity.IntentForResult request = shadowOf(configuration).getNextStartedActivityForResult();
        assertEquals(CredentialsActivity.class.getName(), request.intent.getComponent().getClassName());
        CredentialsActivity credentials = Robolectric.buildActivity(CredentialsActivity.class, request.intent).setup().get();
        type(credentials, username, password);
        assertTrue(credentials.isFinishing());
        shadowOf(configuration).receiveResult(request.intent, shadowOf(credentials).getResultCode(),
                shadowOf(credentials).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(CredentialsActivity credentials, String username, String password) {
        ((EditText) credentials.findViewById(R.id.edittext_username)).setText(username);
        ((EditText) credentials.findViewById(R.id.edittext_password)).setText(password);
        credentials.findViewById(R.id.layout_credentials).findViewById(R.id.button_ok).performClick();
    }

    /** The suggestions that ConfigurationActivity hands to ConnectActivity once the actions are done. */
    private static List<WifiNetworkSuggestion> suggestionsForConnect(Activity configuration) {
        ShadowActivity.IntentForResult request = shadowOf(configuration).getNextStartedActivityForResult();
        assertEquals(ConnectActivity.class.getName(), request.intent.getComponent().getClassName());
        List<WifiNetworkSuggestion> suggestions = request.intent.getParcelableArrayListExtra("wifiSuggestionList");
        assertEquals(1, suggestions.size());
        return suggestions;
    }
}
