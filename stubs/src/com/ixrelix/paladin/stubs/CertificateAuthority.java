/*
 * Stands in for the certificate authority behind the enrolment servers (the JSON enrolment server of a
 * configuration's TLSEnrollment URL and the SCEP CA) and for the CRL distribution point of the certificates
 * it issues. A test CA generated at start: no key files.
 */
package com.ixrelix.paladin.stubs;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.*;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.asn1.x509.*;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v2CRLBuilder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.*;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

public class CertificateAuthority {

	private static final long DAY = 24L * 3600 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final KeyPair mKeyPair;
	private final X509Certificate mCertificate;
	private final String mCrlUrl;
	private final Map<BigInteger, X509Certificate> mIssued = new ConcurrentHashMap<BigInteger, X509Certificate>();
	private final Map<BigInteger, Date> mRevoked = new ConcurrentHashMap<BigInteger, Date>();
	private long mCrlNumber = 0;
	/** Validity of the certificates issued from now on; tests of reuse and renewal may shorten it. */
	public volatile long validityMillis = 365 * DAY;

	public CertificateAuthority(String crlUrl) throws Exception {
		mCrlUrl = crlUrl;
		mKeyPair = newKeyPair();
		mCertificate = selfSigned(mKeyPair, "CN=Paladin Stand-in Test CA,O=Paladin stubs", true);
	}

	static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** A self-signed SHA256withRSA certificate; a CA one signs certificates and CRLs. */
	static X509Certificate selfSigned(KeyPair keyPair, String dn, boolean ca) throws Exception {
		X500Name name = new X500Name(dn);
		Date now = new Date();
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, new BigInteger(64, RANDOM),
				new Date(now.getTime() - 3600 * 1000), new Date(now.getTime() + 3650 * DAY), name, keyPair.getPublic());
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		if (ca) {
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign
					| KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
			builder.addExtension(Extension.subjectKeyIdentifier, false,
					new JcaX509ExtensionUtils().createSubjectKeyIdentifier(keyPair.getPublic()));
		}
		return sign(builder, keyPair);
	}

	private static X509Certificate sign(X509v3CertificateBuilder builder, KeyPair signer) throws Exception {
		ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate());
		return new JcaX509CertificateConverter().getCertificate(builder.build(contentSigner));
	}

	public X509Certificate getCertificate() { return mCertificate; }

	public KeyPair getKeyPair() { return mKeyPair; }

	/** The request, if its own signature holds; null otherwise. */
	public static PKCS10CertificationRequest parseRequest(byte[] der) {
		try {
			PKCS10CertificationRequest csr = new PKCS10CertificationRequest(der);
			return csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))
					? csr : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Signs the request's key into a client certificate for the authenticated identity (CN=identity), with our
	 * CRL distribution point and the subjectAltName the request asks for.
	 */
	public X509Certificate issue(PKCS10CertificationRequest csr, String identity) throws Exception {
		PublicKey publicKey = new JcaPKCS10CertificationRequest(csr).getPublicKey();
		Date now = new Date();
		BigInteger serial = new BigInteger(64, RANDOM).add(BigInteger.ONE);
		X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, identity).build();
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(mCertificate, serial,
				new Date(now.getTime() - 3600 * 1000), new Date(now.getTime() + validityMillis), subject, publicKey);
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
		builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
		builder.addExtension(Extension.authorityKeyIdentifier, false,
				new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(mCertificate));
		GeneralNames crl = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, new DERIA5String(mCrlUrl)));
		builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
				new DistributionPoint(new DistributionPointName(crl), null, null) }));
		for (Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
			Extensions requested = Extensions.getInstance(attribute.getAttrValues().getObjectAt(0));
			Extension san = requested.getExtension(Extension.subjectAlternativeName);
			if (san != null) {
				builder.addExtension(Extension.subjectAlternativeName, san.isCritical(), san.getParsedValue());
			}
		}
		X509Certificate certificate = sign(builder, mKeyPair);
		mIssued.put(serial, certificate);
		return certificate;
	}

	/** A TLS server certificate for an IP address (CN and subjectAltName), signed by us; not in the register. */
	public X509Certificate issueServer(PublicKey publicKey, String ip) throws Exception {
		Date now = new Date();
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(mCertificate, new BigInteger(64, RANDOM).add(BigInteger.ONE),
				new Date(now.getTime() - 3600 * 1000), new Date(now.getTime() + 365 * DAY), new X500Name("CN=" + ip), publicKey);
		builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
		builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, ip)));
		return sign(builder, mKeyPair);
	}

	/** Whether we issued the certificate (our signature on it, and in our register). */
	public boolean issuedHere(X509Certificate certificate) {
		try {
			certificate.verify(mCertificate.getPublicKey());
			return certificate.equals(mIssued.get(certificate.getSerialNumber()));
		} catch (Exception e) {
			return false;
		}
	}

	public X509Certificate getIssued(BigInteger serial) { return mIssued.get(serial); }

	/** The certificates issued so far, revoked ones included. */
	public List<X509Certificate> getIssued() {
		return new ArrayList<X509Certificate>(mIssued.values());
	}

	/** The CN of a certificate or request subject, "" when it has none. */
	static String commonName(X500Name name) {
		RDN[] cn = name.getRDNs(BCStyle.CN);
		return cn.length == 0 ? "" : IETFUtils.valueToString(cn[0].getFirst().getValue());
	}

	static String commonName(X509Certificate certificate) {
		return commonName(X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()));
	}

	/** The number of issued, unrevoked certificates of an identity (their CN). */
	public int countValid(String identity) {
		int count = 0;
		for (X509Certificate certificate : mIssued.values()) {
			if (!isRevoked(certificate.getSerialNumber()) && commonName(certificate).equals(identity)) {
				count++;
			}
		}
		return count;
	}

	/** Revokes a serial: the next CRL lists it. */
	public void revoke(BigInteger serial) {
		mRevoked.putIfAbsent(serial, new Date());
	}

	public boolean isRevoked(BigInteger serial) { return mRevoked.containsKey(serial); }

	/** A fresh CRL of every revoked serial, signed by the CA. */
	public synchronized X509CRL crl() throws Exception {
		Date now = new Date();
		X509v2CRLBuilder builder = new X509v2CRLBuilder(new X509CertificateHolder(mCertificate.getEncoded()).getSubject(), now);
		builder.setNextUpdate(new Date(now.getTime() + DAY));
		for (Map.Entry<BigInteger, Date> entry : mRevoked.entrySet()) {
			builder.addCRLEntry(entry.getKey(), entry.getValue(), CRLReason.unspecified);
		}
		builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(++mCrlNumber)));
		builder.addExtension(Extension.authorityKeyIdentifier, false,
				new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(mCertificate));
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(mKeyPair.getPrivate());
		return new JcaX509CRLConverter().getCRL(builder.build(signer));
	}
}
