package com.ixrelix.paladin.common;

import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class PublicKeyManagerTest {

	@Test
	public void acceptsThePinnedKeyOnly() throws Exception {
		X509Certificate server = TestCertificates.selfSigned("server", TestCertificates.keyPair());
		X509Certificate other = TestCertificates.selfSigned("server", TestCertificates.keyPair());
		// the pin as CredentialsActivity computes it
		String pin = new BigInteger(1, server.getPublicKey().getEncoded()).toString(16);
		PublicKeyManager manager = new PublicKeyManager(pin);

		manager.checkServerTrusted(new X509Certificate[] { server }, "RSA");
		try {
			manager.checkServerTrusted(new X509Certificate[] { other }, "RSA");
			fail("another key accepted");
		} catch (CertificateException expected) {
		}
	}
}
