package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Intent;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.CredentialsActivity;
import com.ixrelix.paladin.common.dao.device.Device;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Holds what CredentialsActivity collects (identity, password, shared key, or the client
 * certificate and key from an enrolment) for the AddWLAN actions that use these credentials.
 */
public class CredentialsAction extends com.ixrelix.paladin.common.dao.action.CredentialsAction {
    private static final String TAG = "CredentialsAction";
    private static final long serialVersionUID = -3326017412894657717L;

    /** Request code under which ConfigurationActivity starts CredentialsActivity. */
    private static final int REQUEST_CREDENTIALS = 0;

    private String mUPN;
    private String mUserDescription;
    private String mUserIdentity;
    private String mUserPassword;
    private String mSharedKey;
    private String mClientCertificate;
    private String mUserPrivateKey;
    private transient X509Certificate mClientCertificateObject;
    private transient PrivateKey mUserPrivateKeyObject;

    public CredentialsAction(com.ixrelix.paladin.common.dao.action.CredentialsAction action) {
        super(action.getDeviceConfiguration(), action.getMinimumVersion(), action.getFailAction(), action.getActive());
        setCredentials(action.getCredentials());
        setCustomization(action.getCustomization());
        setPreAuth(action.getPreAuth());
        setPinningType(action.getPinningType());
        setPinningCertificate(action.getPinningCertificate());
    }

    /** Starts CredentialsActivity, which finds this action as PaladinContext's current action. */
    public boolean run(Activity parentActivity, Device device) {
        PaladinLog.d(TAG, "asking for credentials");
        parentActivity.startActivityForResult(
                new Intent(parentActivity, CredentialsActivity.class), REQUEST_CREDENTIALS);
        return false;
    }

    public String getUPN() {
        return mUPN;
    }

    public void setUPN(String upn) {
        mUPN = upn;
    }

    public String getUserDescription() {
        return mUserDescription;
    }

    public void setUserDescription(String userDescription) {
        mUserDescription = userDescription;
    }

    public String getUserIdentity() {
        return mUserIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        mUserIdentity = userIdentity;
    }

    /** The domain configured for these credentials. */
    public String getUserDomain() {
        return getCredentials() != null ? getCredentials().getUserDomain() : null;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public void setUserPassword(String userPassword) {
        mUserPassword = userPassword;
    }

    public String getSharedKey() {
        return mSharedKey;
    }

    public void setSharedKey(String sharedKey) {
        mSharedKey = sharedKey;
    }

    public String getClientCertificate() {
        return mClientCertificate;
    }

    public void setClientCertificate(String clientCertificate) {
        mClientCertificate = clientCertificate;
    }

    public String getUserPrivateKey() {
        return mUserPrivateKey;
    }

    public void setUserPrivateKey(String userPrivateKey) {
        mUserPrivateKey = userPrivateKey;
    }

    public X509Certificate getClientCertificateObject() {
        return mClientCertificateObject;
    }

    public void setClientCertificateObject(X509Certificate clientCertificate) {
        mClientCertificateObject = clientCertificate;
    }

    public PrivateKey getUserPrivateKeyObject() {
        return mUserPrivateKeyObject;
    }

    public void setUserPrivateKeyObject(PrivateKey userPrivateKey) {
        mUserPrivateKeyObject = userPrivateKey;
    }
}
