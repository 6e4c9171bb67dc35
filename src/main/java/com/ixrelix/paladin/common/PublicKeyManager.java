package com.ixrelix.paladin.common;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts a server whose public key is the pinned one: the hex of its encoding (SubjectPublicKeyInfo). */
public class PublicKeyManager implements X509TrustManager {
	private final String mPinnedKeyHex;

	public PublicKeyManager(String pinnedKeyHex) {
		mPinnedKeyHex = pinnedKeyHex;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("No server certificate");
		}
		String keyHex = new BigInteger(1, chain[0].getPublicKey().getEncoded()).toString(16);
		if (!keyHex.equalsIgnoreCase(mPinnedKeyHex)) {
			throw new CertificateException("Server public key is not the pinned one");
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		throw new CertificateException("Client certificates are not checked");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
