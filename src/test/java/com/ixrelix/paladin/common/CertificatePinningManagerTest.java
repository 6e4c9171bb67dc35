package com.ixrelix.paladin.common;

import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class CertificatePinningManagerTest {

	/** A key store with the pinned certificate, as CredentialsActivity builds it as far as the JDK allows. */
	private static CertificatePinningManager pinning(X509Certificate pinned) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, null);
		// CredentialsActivity stores setKeyEntry(alias, null, null, chain); no key store takes a null key
		keyStore.setCertificateEntry("pinned", pinned);
		return new CertificatePinningManager(keyStore);
	}

	private static void assertRefused(CertificatePinningManager manager, X509Certificate... chain) {
		try {
			manager.checkServerTrusted(chain, "RSA");
			fail("chain accepted");
		} catch (CertificateException expected) {
		}
	}

	@Test
	public void acceptsThePinnedServerCertificateOnly() throws Exception {
		X509Certificate server = TestCertificates.selfSigned("server", TestCertificates.keyPair());
		X509Certificate other = TestCertificates.selfSigned("server", TestCertificates.keyPair());
		CertificatePinningManager manager = pinning(server);

		manager.checkServerTrusted(new X509Certificate[] { server }, "RSA");
		assertRefused(manager, other);
	}

	@Test
	public void acceptsAChainThatLeadsToThePinnedCA() throws Exception {
		KeyPair caKeys = TestCertificates.keyPair();
		X509Certificate ca = TestCertificates.selfSigned("ca", caKeys);
		KeyPair serverKeys = TestCertificates.keyPair();
		X509Certificate server = TestCertificates.issue("server", serverKeys, "ca", caKeys.getPrivate());
		CertificatePinningManager manager = pinning(ca);

		manager.checkServerTrusted(new X509Certificate[] { server, ca }, "RSA");
		manager.checkServerTrusted(new X509Certificate[] { server }, "RSA");
		// the pinned CA is public: sending it along with a certificate it did not sign proves nothing
		X509Certificate forged = TestCertificates.selfSigned("server", TestCertificates.keyPair());
		assertRefused(manager, forged, ca);
	}

	@Test
	public void refusesAChainThroughAnIntermediateThatIsNoCA() throws Exception {
		KeyPair caKeys = TestCertificates.keyPair();
		X509Certificate ca = TestCertificates.selfSigned("ca", caKeys);
		KeyPair intermediateKeys = TestCertificates.keyPair();
		X509Certificate intermediate = TestCertificates.issue("intermediate", intermediateKeys, "ca", caKeys.getPrivate());
		X509Certificate server = TestCertificates.issue("server", TestCertificates.keyPair(), "intermediate",
				intermediateKeys.getPrivate());
		assertRefused(pinning(ca), server, intermediate, ca);
	}
}
