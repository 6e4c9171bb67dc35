/*
 * Picks an already stored client certificate that can be used again. reUseCertificate loads every
 * certificate for an identity through the CertificateKeyStoreHandler and returns the first one
 * that X509Util says will not expire within daysToExpire, whose issuer X509Util finds among the
 * supplied root CA certificates and, when CRL checking is on, that isCertificateRevoked reports as
 * not revoked. Otherwise it returns null.
 */
package com.ixrelix.paladin.android.tls;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.tls.util.CRLVerifier;
import com.ixrelix.paladin.android.tls.util.X509Util;
import com.ixrelix.paladin.common.dao.certificate.Certificate;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateReuseService {

	private static final String TAG = "CertificateReuseService";
    /**
     * reUseCertificate reads this through the getter, so a handler swapped in with the setter
     * takes effect on the next call.
     */
    private CertificateKeyStoreHandler certificateKeyStoreHandler;

	public CertificateReuseService (CertificateKeyStoreHandler certificateKeyStoreHandler) {
		this.certificateKeyStoreHandler = certificateKeyStoreHandler;
	}
	
	/**
	 * 
	 * @param identity
	 * @return returns the certificate to reuse else null
	 */
    public ClientCertificateInfo reUseCertificate(String identity, Integer daysToExpire, Boolean isCRLCheckEnabled, List<Certificate> rootCACerts) {

        ClientCertificateInfo certInfo = null;

        List<ClientCertificateInfo> certificates = null;

        try {
            // A thrown error is logged and treated like an empty result, so the method returns
            // null instead of propagating it.
            certificates = getCertificateKeyStoreHandler().getClientCertificates(identity);
        }
        catch (Exception ex) {
            PaladinLog.e(TAG, "error fetching client certificate from keystore for identity '" + identity + "'");
        }
        if (certificates == null || certificates.isEmpty()) {
            PaladinLog.d(TAG, "No Certificate available to check for reuse");
            return null;
        }

        int certCount = 0;
        // The order of the handler's list decides which certificate wins: the first one passing
        // all checks is returned and the rest are not examined.
        for (ClientCertificateInfo certificate : certificates) {
            if (certificate != null) {
                PaladinLog.d(TAG, "Reuse check for Certificate["+ certCount +"]");
                PaladinLog.d(TAG, "---------------------------------------");
                X509Certificate x509Certificate =  certificate.getCertificate();
                // The checks short-circuit left to right, so the revocation lookup runs only for
                // certificates that pass the expiry and issuer checks, and only when
                // isCRLCheckEnabled is true.
                boolean reuse = (!X509Util.willCertificateExpire(x509Certificate, daysToExpire)) && X509Util.isIssuerknown(x509Certificate, rootCACerts) && (!isCRLCheckEnabled || (isCRLCheckEnabled && !isCertificateRevoked(x509Certificate, rootCACerts)));
                if (reuse) {
                    PaladinLog.d(TAG, "Found a certificate to reuse. Returning.");
                    certInfo = certificate;
                    return certInfo;
                }
            }
            // The counter only labels log lines; it also advances for null entries, so it matches
            // the list position.
            certCount++;
        }

        PaladinLog.d(TAG, "No certificate available to reuse");
        return null;
    }

    public Boolean isCertificateRevoked(X509Certificate certificate, List<Certificate> rootCACerts) {

        PaladinLog.d(TAG, "Invoking Certificate revocation check");
        // The root CA list is converted by X509Util.getCertificates before CRLVerifier checks it;
        // the result is logged and returned unchanged.
        Boolean isRevoked = CRLVerifier.isCertificateRevoked(certificate, X509Util.getCertificates(rootCACerts));
        PaladinLog.d(TAG, "Certificate revoked:"+ isRevoked);
        return isRevoked;
    }

	/**
	 * @return the certificateKeyStoreHandler
	 */
	public CertificateKeyStoreHandler getCertificateKeyStoreHandler() {
		return certificateKeyStoreHandler;
	}

	/**
	 * @param certificateKeyStoreHandler the certificateKeyStoreHandler to set
	 */
	public void setCertificateKeyStoreHandler(
			CertificateKeyStoreHandler certificateKeyStoreHandler) {
		this.certificateKeyStoreHandler = certificateKeyStoreHandler;
	}
}
