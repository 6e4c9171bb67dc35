package com.ixrelix.paladin.common;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server chain that leads, signature by signature from its first certificate through CA certificates in
 * date, to a certificate of the key store, or to one signed by it. The certificates are read whether stored as
 * certificate or as key entries.
 */
public class CertificatePinningManager implements X509TrustManager {
	private final List<X509Certificate> mPinnedCertificates = new ArrayList<X509Certificate>();

	public CertificatePinningManager(KeyStore keyStore) throws KeyStoreException {
		for (String alias : Collections.list(keyStore.aliases())) {
			Certificate[] chain = keyStore.getCertificateChain(alias);
			if (chain == null) {
				chain = new Certificate[] { keyStore.getCertificate(alias) };
			}
			for (Certificate certificate : chain) {
				if (certificate instanceof X509Certificate) {
					mPinnedCertificates.add((X509Certificate) certificate);
				}
			}
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("No server certificate");
		}
		for (int i = 0; i < chain.length; i++) {
			if (isPinnedOrSignedByPinned(chain[i])) {
				return;
			}
			if (i + 1 == chain.length || !isSignedBy(chain[i], chain[i + 1]) || chain[i + 1].getBasicConstraints() < 0) {
				break;
			}
			chain[i + 1].checkValidity();
		}
		throw new CertificateException("Server certificate chain does not lead to a pinned certificate");
	}

	private boolean isPinnedOrSignedByPinned(X509Certificate certificate) {
		for (X509Certificate pinned : mPinnedCertificates) {
			if (pinned.equals(certificate) || isSignedBy(certificate, pinned)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isSignedBy(X509Certificate certificate, X509Certificate issuer) {
		try {
			certificate.verify(issuer.getPublicKey());
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		throw new CertificateException("Client certificates are not checked");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return mPinnedCertificates.toArray(new X509Certificate[0]);
	}
}
