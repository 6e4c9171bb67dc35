package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.net.wifi.hotspot2.PasspointConfiguration;
import android.net.wifi.hotspot2.pps.Credential;
import android.net.wifi.hotspot2.pps.HomeSp;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.WifiApiFactory;
import com.ixrelix.paladin.android.activity.AlertActivity;
import com.ixrelix.paladin.android.proxy.ProxyUtils;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.HotspotTwo;
import com.ixrelix.paladin.common.dao.WLAN.PersonalWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.ProxyConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the WLAN profile, with the credentials collected for it, into the device's Wi-Fi networks:
 * below Android 10 through WifiManager, from Android 10 on as network suggestions for ConnectActivity.
 */
public class AddWLANAction extends com.ixrelix.paladin.common.dao.action.AddWLANAction {
    private static final String TAG = "AddWLANAction";
    private static final long serialVersionUID = 8537760240591618934L;

    /** Request code of AlertActivity. */
    private static final int REQUEST_ALERT = 2;
    private static final String SYSTEM_CA_PATH = "/system/etc/security/cacerts";
    /** EAP-TTLS by its EAP method type number, which Passpoint's user credential takes (not WifiEnterpriseConfig.Eap's). */
    private static final int EAP_TTLS = 21;

    public AddWLANAction(com.ixrelix.paladin.common.dao.action.AddWLANAction action) {
        super(action.getDeviceConfiguration(), action.getWLANProfile(), action.getFailAction(), action.getActive());
    }

    /**
     * Adds the profile's networks. From Android 10 on, their suggestions join PaladinContext's suggestion list,
     * which ConfigurationActivity hands to ConnectAction (true). Below, the networks are added here (true), and
     * AlertActivity tells the user about networks of the same SSID that the app may not change (false).
     */
    public boolean run(Activity parentActivity, Device device) throws PaladinException {
        WLANProfile profile = getWLANProfile();
        CredentialsAction credentials = _getCredentials(profile);
        if (credentials != null && profile instanceof EnterpriseWLANProfile) {
            EnterpriseWLANProfile enterpriseProfile = (EnterpriseWLANProfile) profile;
            if (credentials.getUserIdentity() != null) {
                enterpriseProfile.setUserIdentity(credentials.getUserIdentity());
            }
            if (credentials.getUPN() != null) {
                enterpriseProfile.setUPN(credentials.getUPN());
            }
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return _suggest(profile, credentials);
            }
            return _addNetworks(parentActivity, profile, credentials);
        } catch (PaladinException e) {
            throw e;
        } catch (Exception e) {
            PaladinLog.e(TAG, "adding the networks of " + profile.getName() + " failed", e);
            throw new PaladinException("INTERNAL");
        }
    }

    private static CredentialsAction _getCredentials(WLANProfile profile) throws PaladinException {
        if (profile.getCredentials() == null || profile.getCredentials().getUuid() == null) {
            return null;
        }
        return PaladinContext.getInstance().getCredentialsMap().get(profile.getCredentials().getUuid());
    }

    private static boolean _suggest(WLANProfile profile, CredentialsAction credentials) throws Exception {
        int priority = PaladinContext.getInstance().getWifiSuggestionPriority();
        ArrayList<WifiNetworkSuggestion> suggestions = new ArrayList<WifiNetworkSuggestion>();
        for (SSID ssid : profile.getSSIDs()) {
            WifiNetworkSuggestion.Builder builder = WifiApiFactory.newSuggestionBuilder()
                    .setSsid(ssid.getName())
                    .setPriority(priority);
            if (Boolean.TRUE.equals(ssid.getNonBroadcast())) {
                builder.setIsHiddenSsid(true);
            }
            if (profile instanceof EnterpriseWLANProfile) {
                builder.setWpa2EnterpriseConfig(_enterpriseConfig((EnterpriseWLANProfile) profile, credentials));
            } else {
                builder.setWpa2Passphrase(_preSharedKey(profile, credentials));
            }
            suggestions.add(builder.build());
            PaladinLog.d(TAG, "suggestion for " + ssid.getName());
        }
        if (profile.getHotspotTwo() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            suggestions.add(WifiApiFactory.newSuggestionBuilder()
                    .setPasspointConfig(_passpointConfiguration(profile, credentials))
                    .setPriority(priority)
                    .build());
            PaladinLog.d(TAG, "Passpoint suggestion for " + profile.getHotspotTwo().getHomeSP().getFriendlyName());
        } else if (profile.getHotspotTwo() != null) {
            PaladinLog.w(TAG, "Passpoint suggestions need Android 11, " + profile.getHotspotTwo().getHomeSP().getFriendlyName() + " not added");
        }
        // ConfigurationActivity's own list, which it collects for ConnectAction
        PaladinContext.getInstance().getWifiSuggestionsList().addAll(suggestions);
        return true;
    }

    private boolean _addNetworks(Activity parentActivity, WLANProfile profile, CredentialsAction credentials) throws Exception {
        WifiManager wifi = (WifiManager) parentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> notChangeable = new ArrayList<String>();
        for (SSID ssid : profile.getSSIDs()) {
            if (!_removeExisting(wifi, ssid.getName())) {
                notChangeable.add(ssid.getName());
                continue;
            }
            WifiConfiguration configuration = _configuration(ssid, profile, credentials);
            int networkId = wifi.addNetwork(configuration);
            if (networkId == -1) {
                throw new PaladinException("network " + ssid.getName() + " not added");
            }
            wifi.enableNetwork(networkId, false);
            PaladinLog.i(TAG, "added network " + ssid.getName() + " (" + networkId + ")");
        }
        if (profile.getHotspotTwo() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wifi.addOrUpdatePasspointConfiguration(_passpointConfiguration(profile, credentials));
            PaladinLog.i(TAG, "added Passpoint network " + profile.getHotspotTwo().getHomeSP().getFriendlyName());
        } else if (profile.getHotspotTwo() != null) {
            PaladinLog.w(TAG, "Passpoint needs Android 8, " + profile.getHotspotTwo().getHomeSP().getFriendlyName() + " not added");
        }
        wifi.saveConfiguration();

        if (!notChangeable.isEmpty()) {
            parentActivity.startActivityForResult(new Intent(parentActivity, AlertActivity.class)
                    .putExtra("networks", TextUtils.join(", ", notChangeable)), REQUEST_ALERT);
            return false;
        }
        return true;
    }

    /** Removes the networks of this SSID that are there already; false if one of them may not be removed. */
    private static boolean _removeExisting(WifiManager wifi, String name) {
        List<WifiConfiguration> configurations = wifi.getConfiguredNetworks();
        if (configurations == null) {
            return true;
        }
        boolean removed = true;
        for (WifiConfiguration configuration : configurations) {
            if (("\"" + name + "\"").equals(configuration.SSID)) {
                if (wifi.removeNetwork(configuration.networkId)) {
                    PaladinLog.d(TAG, "removed the earlier network " + name);
                } else {
                    PaladinLog.w(TAG, "network " + name + " may not be changed");
                    removed = false;
                }
            }
        }
        return removed;
    }

    private static WifiConfiguration _configuration(SSID ssid, WLANProfile profile, CredentialsAction credentials) throws Exception {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid.getName() + "\"";
        configuration.hiddenSSID = Boolean.TRUE.equals(ssid.getNonBroadcast());
        if (ssid.getPriority() != null) {
            configuration.priority = ssid.getPriority();
        }
        if (profile instanceof EnterpriseWLANProfile) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            configuration.enterpriseConfig = _enterpriseConfig((EnterpriseWLANProfile) profile, credentials);
        } else {
            String key = _preSharedKey(profile, credentials);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.preSharedKey = key.matches("[0-9A-Fa-f]{64}") ? key : "\"" + key + "\"";
        }
        _setProxy(configuration, profile);
        return configuration;
    }

    /** The profile's proxy for this network: the public API from Android 8, ProxyUtils before. */
    private static void _setProxy(WifiConfiguration configuration, WLANProfile profile) {
        ProxyConfiguration proxy = profile.getProxyAndroidConfiguration() != null
                ? profile.getProxyAndroidConfiguration() : profile.getProxyGlobalConfiguration();
        if (proxy == null || !Boolean.TRUE.equals(proxy.getUseProxyServer()) || proxy.getProxyServer() == null) {
            return;
        }
        int port = proxy.getProxyServerPort() != null ? proxy.getProxyServerPort() : 80;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                configuration.setHttpProxy(ProxyInfo.buildDirectProxy(proxy.getProxyServer(), port));
            } else {
                ProxyUtils.setProxySettings("STATIC", configuration);
                ProxyUtils.setHttpProxy(proxy.getProxyServer(), port, null, configuration);
            }
        } catch (Exception e) {
            PaladinLog.w(TAG, "proxy not set on " + configuration.SSID, e);
        }
    }

    /** The key typed in or given with the credentials, else the profile's. */
    private static String _preSharedKey(WLANProfile profile, CredentialsAction credentials) throws PaladinException {
        String key = credentials != null ? credentials.getSharedKey() : null;
        if ((key == null || key.isEmpty()) && profile instanceof PersonalWLANProfile) {
            key = ((PersonalWLANProfile) profile).getPreSharedKey();
        }
        if (key == null || key.isEmpty()) {
            throw new PaladinException("no pre-shared key for " + profile.getName());
        }
        return key;
    }

    private static WifiEnterpriseConfig _enterpriseConfig(EnterpriseWLANProfile profile, CredentialsAction credentials) throws Exception {
        WifiEnterpriseConfig config = new WifiEnterpriseConfig();
        switch (profile.getEapMethod()) {
            case PEAP:
                config.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                config.setPhase2Method(_phase2(profile.getEapPhase2()));
                break;
            case TTLS:
                config.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
                config.setPhase2Method(_phase2(profile.getEapPhase2()));
                break;
            case TLS:
                config.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
                break;
            default:
                throw new PaladinException("EAP method " + profile.getEapMethod() + " not supported");
        }
        String identity = _identity(profile, credentials);
        String password = _password(profile, credentials);
        if (identity != null) {
            config.setIdentity(identity);
        }
        if (password != null) {
            config.setPassword(password);
        }
        if (profile.getAnonymousIdentity() != null) {
            config.setAnonymousIdentity(profile.getAnonymousIdentity());
        }

        X509Certificate[] caCertificates = _caCertificates(profile);
        if (caCertificates.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setCaCertificates(caCertificates);
            } else {
                config.setCaCertificate(caCertificates[0]);
            }
        } else if (_useSystemStore(profile) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config.setCaPath(SYSTEM_CA_PATH);
        }
        if (profile.getServerNames() != null && !profile.getServerNames().isEmpty()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config.setDomainSuffixMatch(profile.getServerNames());
        }
        if (credentials != null && credentials.getClientCertificateObject() != null
                && credentials.getUserPrivateKeyObject() != null) {
            config.setClientKeyEntry(credentials.getUserPrivateKeyObject(), credentials.getClientCertificateObject());
        }
        return config;
    }

    /** The identity typed in, else the profile's own. */
    private static String _identity(WLANProfile profile, CredentialsAction credentials) {
        if (credentials != null && credentials.getUserIdentity() != null) {
            return credentials.getUserIdentity();
        }
        return profile instanceof EnterpriseWLANProfile ? ((EnterpriseWLANProfile) profile).getUserIdentity() : null;
    }

    /** The password typed in, else the profile's own. */
    private static String _password(WLANProfile profile, CredentialsAction credentials) {
        if (credentials != null && credentials.getUserPassword() != null) {
            return credentials.getUserPassword();
        }
        return profile instanceof EnterpriseWLANProfile ? ((EnterpriseWLANProfile) profile).getUserPassword() : null;
    }

    private static int _phase2(EnterpriseWLANProfile.EAPPHASE2 phase2) throws PaladinException {
        switch (phase2) {
            case PAP:
                return WifiEnterpriseConfig.Phase2.PAP;
            case MSCHAP:
                return WifiEnterpriseConfig.Phase2.MSCHAP;
            case MSCHAPV2:
                return WifiEnterpriseConfig.Phase2.MSCHAPV2;
            case GTC:
                return WifiEnterpriseConfig.Phase2.GTC;
            default:
                throw new PaladinException("EAP phase 2 " + phase2 + " not supported");
        }
    }

    private static X509Certificate[] _caCertificates(EnterpriseWLANProfile profile) throws Exception {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (Certificate certificate : profile.getCACertificates()) {
            if (certificate.getBytes() != null) {
                certificates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificate.getBytes())));
            }
        }
        return certificates.toArray(new X509Certificate[0]);
    }

    private static boolean _useSystemStore(EnterpriseWLANProfile profile) {
        for (Certificate certificate : profile.getCACertificates()) {
            if (Boolean.TRUE.equals(certificate.getUseAndroidSystemStore())) {
                return true;
            }
        }
        return false;
    }

    /** The profile's Passpoint (Hotspot 2.0) network, with a client certificate or a username and password. */
    private static PasspointConfiguration _passpointConfiguration(WLANProfile profile, CredentialsAction credentials) throws Exception {
        HotspotTwo hotspotTwo = profile.getHotspotTwo();
        HomeSp homeSp = WifiApiFactory.newHomeSp();
        homeSp.setFqdn(hotspotTwo.getHomeSP().getFdqn());
        homeSp.setFriendlyName(hotspotTwo.getHomeSP().getFriendlyName());
        if (!hotspotTwo.getHomeSP().getRoamingConsortiumOI().isEmpty()) {
            long[] ois = new long[hotspotTwo.getHomeSP().getRoamingConsortiumOI().size()];
            int i = 0;
            for (String oi : hotspotTwo.getHomeSP().getRoamingConsortiumOI()) {
                ois[i++] = Long.parseLong(oi.trim(), 16);
            }
            homeSp.setRoamingConsortiumOis(ois);
        }

        Credential credential = WifiApiFactory.newCredential();
        credential.setRealm(hotspotTwo.getHotspotTwoCredentials().getRealm());
        if (profile instanceof EnterpriseWLANProfile) {
            X509Certificate[] caCertificates = _caCertificates((EnterpriseWLANProfile) profile);
            if (caCertificates.length > 0) {
                credential.setCaCertificate(caCertificates[0]);
            }
        }
        if (credentials != null && credentials.getClientCertificateObject() != null
                && credentials.getUserPrivateKeyObject() != null) {
            Credential.CertificateCredential certificateCredential = WifiApiFactory.newCertificateCredential();
            certificateCredential.setCertType("x509v3");
            certificateCredential.setCertSha256Fingerprint(MessageDigest.getInstance("SHA-256")
                    .digest(credentials.getClientCertificateObject().getEncoded()));
            credential.setCertCredential(certificateCredential);
            credential.setClientCertificateChain(new X509Certificate[]{credentials.getClientCertificateObject()});
            credential.setClientPrivateKey(credentials.getUserPrivateKeyObject());
        } else {
            String password = _password(profile, credentials);
            Credential.UserCredential userCredential = WifiApiFactory.newUserCredential();
            userCredential.setUsername(_identity(profile, credentials));
            userCredential.setPassword(password == null ? null : Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP));
            userCredential.setEapType(EAP_TTLS);
            userCredential.setNonEapInnerMethod(_nonEapInnerMethod(profile));
            credential.setUserCredential(userCredential);
        }

        PasspointConfiguration configuration = WifiApiFactory.newPasspointConfiguration();
        configuration.setHomeSp(homeSp);
        configuration.setCredential(credential);
        return configuration;
    }

    private static String _nonEapInnerMethod(WLANProfile profile) {
        if (profile instanceof EnterpriseWLANProfile) {
            switch (((EnterpriseWLANProfile) profile).getEapPhase2()) {
                case PAP:
                    return "PAP";
                case MSCHAP:
                    return "MS-CHAP";
                default:
                    break;
            }
        }
        return "MS-CHAP-V2";
    }
}
