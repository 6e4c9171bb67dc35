package com.ixrelix.paladin.common;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

/** RSA key pairs and X.509 certificates for the trust manager tests. */
class TestCertificates {

	static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	static X509Certificate selfSigned(String cn, KeyPair keyPair) throws Exception {
		return issue(cn, keyPair, cn, keyPair.getPrivate());
	}

	static X509Certificate issue(String cn, KeyPair subject, String issuerCN, PrivateKey issuerKey) throws Exception {
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuerCN),
				BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 3600000), new X500Name("CN=" + cn),
				subject.getPublic());
		return new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}
}
