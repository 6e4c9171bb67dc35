package com.ixrelix.paladin.android;

import android.net.wifi.WifiNetworkSuggestion;

import com.ixrelix.paladin.android.action.CredentialsAction;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.policy.Policy;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.ByteArrayInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.selector.X509CertificateHolderSelector;
import org.spongycastle.cert.selector.jcajce.JcaX509CertSelectorConverter;
import org.spongycastle.cms.CMSProcessable;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerId;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.SignerInformationStore;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.util.Store;

public class PaladinContext {
    public static final String PALADIN_MAINTAG = "Example Wi-Fi";

    public static String PALADIN_INTENT_ACTION_DNS = "com.ixrelix.paladin.intent.action.dns";
    public static String PALADIN_DNS_URL = "http://wifi-setup.example/setup/Setup.cloudconfig";
    public static String PALADIN_IMAGE_URL = "http://wifi-setup.example/setup/logo.png";
    public static String PALADIN_SETTINGS_KEY = "KEY";
    public String PALADIN_CLOUD_URL = "https://service.example";
    public String PALADIN_LINE_SEPERATOR = System.getProperty("line.separator");
    public String PALADIN_SERVER_URL = PALADIN_CLOUD_URL + "/PaladinServlet/Main";
    public String PALADIN_REPORT_URL = PALADIN_CLOUD_URL + "/PaladinServlet/Report";
    public String PALADIN_LOOKUP_URL = PALADIN_CLOUD_URL + "/PaladinServlet/LookUp";
    public Integer PALADIN_PRIVATEKEY_SIZE = 2048;
    public String PALADIN_EDUROAM_UID = "EDUROAM";

    // Trusted CA Certificate
    public String PALADIN_LICENSE_PUBLIC_KEY_SHA1 = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDXDCCAsWgAwIBAgIJAJzcb+cAz620MA0GCSqGSIb3DQEBBQUAMH0xCzAJBgNV\n" +
            "BAYTAk5MMRMwEQYDVQQIEwpPdmVyaWpzc2VsMREwDwYDVQQHEwhFbnNjaGVkZTER\n" +
            "MA8GA1UEChMIU2VjdXJlVzIxFDASBgNVBAsTC0RldmVsb3BtZW50MR0wGwYDVQQD\n" +
            "ExRsaWNlbnNlLnNlY3VyZXcyLmNvbTAeFw0xMDA1MDQwNzUxMDRaFw0yMDA1MDEw\n" +
            "NzUxMDRaMH0xCzAJBgNVBAYTAk5MMRMwEQYDVQQIEwpPdmVyaWpzc2VsMREwDwYD\n" +
            "VQQHEwhFbnNjaGVkZTERMA8GA1UEChMIU2VjdXJlVzIxFDASBgNVBAsTC0RldmVs\n" +
            "b3BtZW50MR0wGwYDVQQDExRsaWNlbnNlLnNlY3VyZXcyLmNvbTCBnzANBgkqhkiG\n" +
            "9w0BAQEFAAOBjQAwgYkCgYEAwIzBOeqSF9vk1xJr2WqHy7XkOvUzptLsh9qIYt4H\n" +
            "Ujk8u2xRAVDzYefre5W1bZ97mSCPRNtrFuhp11eAlDimwTkhjrX1sD/wRVg74jgb\n" +
            "AT/DMLebE28U/iYcjF5uhfEFUzjjc8IXaWpptAWgYThNoFXhYurt36Cc801VwTZ5\n" +
            "HwsCAwEAAaOB4zCB4DAdBgNVHQ4EFgQUfAspGWpRk3YN64y07MBuImM0e0UwgbAG\n" +
            "A1UdIwSBqDCBpYAUfAspGWpRk3YN64y07MBuImM0e0WhgYGkfzB9MQswCQYDVQQG\n" +
            "EwJOTDETMBEGA1UECBMKT3Zlcmlqc3NlbDERMA8GA1UEBxMIRW5zY2hlZGUxETAP\n" +
            "BgNVBAoTCFNlY3VyZVcyMRQwEgYDVQQLEwtEZXZlbG9wbWVudDEdMBsGA1UEAxMU\n" +
            "bGljZW5zZS5zZWN1cmV3Mi5jb22CCQCc3G/nAM+ttDAMBgNVHRMEBTADAQH/MA0G\n" +
            "CSqGSIb3DQEBBQUAA4GBAJvK/xoGfAppdzuPWSwZo8nWVy82TyQKDUVpx9f9D5SJ\n" +
            "MzpPqxQZIMlcvAnz4CGlNCafB3z46n8VMmtrIhfqtwRUIcWdzdOJ926KfIyB/miO\n" +
            "s+wjf05Wckr92eENW+Rl0c0L320vC8xMqGrTb2OeSszut3J8IUhLQzBFoavdNymr\n" +
            "-----END CERTIFICATE-----";

    // Trusted CA Certificate
    public String PALADIN_LICENSE_PUBLIC_KEY_SHA256 = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDzTCCArWgAwIBAgIJAL+PzWOiJ9n5MA0GCSqGSIb3DQEBCwUAMH0xCzAJBgNV\n" +
            "BAYTAk5MMRMwEQYDVQQIDApPdmVyaWpzc2VsMREwDwYDVQQHDAhFbnNjaGVkZTER\n" +
            "MA8GA1UECgwIU2VjdXJlVzIxFDASBgNVBAsMC0RldmVsb3BtZW50MR0wGwYDVQQD\n" +
            "DBRsaWNlbnNlLnNlY3VyZXcyLmNvbTAeFw0xNjA5MjcwOTU5NTBaFw0yNjA5MjUw\n" +
            "OTU5NTBaMH0xCzAJBgNVBAYTAk5MMRMwEQYDVQQIDApPdmVyaWpzc2VsMREwDwYD\n" +
            "VQQHDAhFbnNjaGVkZTERMA8GA1UECgwIU2VjdXJlVzIxFDASBgNVBAsMC0RldmVs\n" +
            "b3BtZW50MR0wGwYDVQQDDBRsaWNlbnNlLnNlY3VyZXcyLmNvbTCCASIwDQYJKoZI\n" +
            "hvcNAQEBBQADggEPADCCAQoCggEBAKVYjSYfF/eR1Ifp0HF2N9FqH0iranruYXTk\n" +
            "y2OzHHJicYegR5k4EBHgTkU2Uvhm7NRrR7m1MZW2eu2bZs7fTAgX1NUJdjxg2Put\n" +
            "IN8RP53p+yD0l1X5pvRD/MSzJPdfVhYpr556YWNWBEv+Sbd0nj/qUtsrBjwmB70J\n" +
            "Hp5oihR0W37p2R/Vr2MsXcJ3HYvDhvNPRRq+5AjZaapcBfZLGJ8JnucTTYtTC3at\n" +
            "qy8U8wEurDcTgJj/LbjDFk3kzs6/NRl8/kc0jfUNFKNzZwvuIPSSdHDHXuJnya3m\n" +
            "L18UZFWN+MURIXOfrSmTGH9qGHiWhl4y1HNzbPwLtYS4rSIzYK8CAwEAAaNQME4w\n" +
            "HQYDVR0OBBYEFEPPK8VfPHGjXcb/z49lHPCV9WZzMB8GA1UdIwQYMBaAFEPPK8Vf\n" +
            "PHGjXcb/z49lHPCV9WZzMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEB\n" +
            "AFen+ASD3Yhy6EIH0LCqP26Lfsu8BnJgYkhUMEAkO/Vw+CzEYsrzIw4KjTnT2arz\n" +
            "0sJkNCcc2W6uhDMBu7QCq5luTQYTavWOBn+nKIj7Ng6rLyQpFsmLnDZacvXCYtm7\n" +
            "/vdQXwgAHrZqOlNvZI/b3f+Wg/UoffyCB/jplGVolydEbuBEqUCpbSzc+FPbtdGL\n" +
            "vmsBobsjkTGcxfuPv2a/rticgG8kcqCRmzUW9QGMT5WEzeypObtgT35klzuXpjZK\n" +
            "d9YTLipJGltGYNmeiObHKaBaU/DgE4V5RnY8OD20YA9k48lE4MueKAZSANqXx7AM\n" +
            "B1HamHs1Je+5CK3mFguGHGw=\n" +
            "-----END CERTIFICATE-----";

    private static final String TAG = "PaladinContext";
    private static final Object mLock = new Object();
    private static String PALADIN_SHARED_PREF_NAME = "PALADIN";
    private static PaladinContext mContext;
    private DeviceConfiguration mCurrentDeviceConfiguration;

    private Device mDevice = null;
    private Organization mOrganization = null;
    private Policy mCurrentPolicy = null;
    private Action mCurrentAction = null;
    private Boolean mReportedDeviceInfo = false;
    private Map<String, CredentialsAction> mCredentialsMap = new HashMap<String, CredentialsAction>();
    private String mCloudConfigURL = null;
    private Map<String, String> mSsidCredentialsInfo = new HashMap<String, String>();
    private int wifiSuggestionPriority = 0;
    private ArrayList<WifiNetworkSuggestion> wifiSuggestionsList = null;

    public PaladinContext() throws PaladinException {
    }

    public static PaladinContext getInstance() throws PaladinException {
        synchronized (mLock) {
            if (mContext == null) {
                mContext = new PaladinContext();
            }

            return mContext;
        }
    }

    public byte[] verifySignedResponse(byte[] data) throws Exception {
        // create signed data instance
        CMSSignedData signedData = new CMSSignedData(data);

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream in_sha1 = new ByteArrayInputStream(PALADIN_LICENSE_PUBLIC_KEY_SHA1.getBytes());
        X509Certificate certificate_sha1 = (X509Certificate) certificateFactory.generateCertificate(in_sha1);
        ByteArrayInputStream in_sha256 = new ByteArrayInputStream(PALADIN_LICENSE_PUBLIC_KEY_SHA256.getBytes());
        X509Certificate certificate_sha256 = (X509Certificate) certificateFactory.generateCertificate(in_sha256);


        //loop through all signers
        boolean verified = false;
        Store certStore = signedData.getCertificates();
        SignerInformationStore signers = signedData.getSignerInfos();
        Collection<SignerInformation> c = signers.getSigners();
        for (SignerInformation signer : c) {
            SignerId signerId = signer.getSID();
            JcaX509CertSelectorConverter converter = new JcaX509CertSelectorConverter();
            X509CertificateHolderSelector selector = new X509CertificateHolderSelector(signerId.getIssuer(), signerId.getSerialNumber());
            Collection<X509CertificateHolder> certCollection = certStore.getMatches(signerId);
            if (certCollection.isEmpty()) {
                continue;
            }
            X509CertificateHolder certHolder = certCollection.iterator().next();

            X509Certificate certFromSignedData = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certHolder.getEncoded()));
            //compare certificate
            try {
                if (signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certFromSignedData.getPublicKey()))) {
                    if (certFromSignedData.equals(certificate_sha1)) {
                        verified = true;
                        PaladinLog.d(TAG, "Verified using SHA1 certificate.");
                    } else if (certFromSignedData.equals(certificate_sha256)) {
                        verified = true;
                        PaladinLog.d(TAG, "Verified using SHA256 certificate.");
                    }
                }
            } catch (OperatorCreationException e) {
                throw new PaladinException("unable to create verifier: " + e.getMessage());
            }
        }
        if (verified) {
            //return content
            CMSProcessable signedContent = signedData.getSignedContent();
            return (byte[]) signedContent.getContent();
        } else {
            throw new PaladinException("INVALIDCLOUDCONFIG");
        }

    }

    public String getIPAddress(String event){
        String mIpAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface xNetworkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = xNetworkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress xInetAddress = enumIpAddr.nextElement();
                    if (!xInetAddress.isLoopbackAddress() && xInetAddress instanceof Inet4Address) {
                        mIpAddress = xInetAddress.getHostAddress().toString();
                        PaladinLog.d(TAG, "Event : " + event + ", IPAddress : " + mIpAddress);
                        return mIpAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.d(TAG, "Event : " + event + ", IPAddress : " + "Unavailable ");
        }
        return mIpAddress;
    }

    public String getCloudConfigURL() {
        return mCloudConfigURL;
    }

    public Map<String, CredentialsAction> getCredentialsMap() {
        return mCredentialsMap;
    }

    public Action getCurrentAction() {
        return mCurrentAction;
    }

    public DeviceConfiguration getCurrentDeviceConfiguration() {
        return mCurrentDeviceConfiguration;
    }

    public Policy getCurrentPolicy() {
        return mCurrentPolicy;
    }

    public Device getDevice() {
        return mDevice;
    }

    public Organization getOrganization() {
        return mOrganization;
    }


    public Boolean getReportedDeviceInfo() {
        return mReportedDeviceInfo;
    }


    public Map<String, String> getSsidCredentialsInfo() {
        return mSsidCredentialsInfo;
    }

    public int getWifiSuggestionPriority() {
        return wifiSuggestionPriority;
    }

    public ArrayList<WifiNetworkSuggestion> getWifiSuggestionsList() {
        return wifiSuggestionsList;
    }

    public void setCloudConfigURL(String mCloudConfigURL) {
        this.mCloudConfigURL = mCloudConfigURL;
    }

    public void setCurrentAction(Action mCurrentAction) {
        this.mCurrentAction = mCurrentAction;
    }

    public void setCurrentDeviceConfiguration(DeviceConfiguration mCurrentDeviceConfiguration) {
        this.mCurrentDeviceConfiguration = mCurrentDeviceConfiguration;
    }

    public void setCurrentPolicy(Policy mCurrentPolicy) {
        this.mCurrentPolicy = mCurrentPolicy;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public void setOrganization(Organization mOrganization) {
        this.mOrganization = mOrganization;
    }

    public void setReportedDeviceInfo(Boolean mReportedDeviceInfo) {
        this.mReportedDeviceInfo = mReportedDeviceInfo;
    }

    public void setSsidCredentialsInfo(Map<String, String> mSsidCredentialsInfo) {
        this.mSsidCredentialsInfo = mSsidCredentialsInfo;
    }

    public void setWifiSuggestionPriority(int priority) {
        this.wifiSuggestionPriority = priority;
    }

    public void setWifiSuggestionsList(ArrayList<WifiNetworkSuggestion> wifiSuggestionsList) {
        this.wifiSuggestionsList = wifiSuggestionsList;
    }
}
