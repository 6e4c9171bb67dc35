package com.ixrelix.paladin.android.tls;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A client certificate and its private key.
 */
public class ClientCertificateInfo {
    private final X509Certificate mCertificate;
    private final PrivateKey mPrivateKey;

    public ClientCertificateInfo(X509Certificate certificate, PrivateKey privateKey) {
        mCertificate = certificate;
        mPrivateKey = privateKey;
    }

    public X509Certificate getCertificate() {
        return mCertificate;
    }

    public PrivateKey getPrivateKey() {
        return mPrivateKey;
    }
}
