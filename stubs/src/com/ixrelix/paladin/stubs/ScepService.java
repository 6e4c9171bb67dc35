/*
 * Stands in for the SCEP CA of a configuration's TLSEnrollment URL (protocol SCEP): jscep's own server side,
 * org.jscep.server.ScepServlet (relocated to org.spongycastle like the app's client), signing with the
 * CertificateAuthority.
 * A PKCSReq is granted when its challengePassword is the password of its CN in stubs/data/users.properties.
 */
package com.ixrelix.paladin.stubs;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.*;

import org.jscep.server.ScepServlet;
import org.jscep.transaction.FailInfo;
import org.jscep.transaction.OperationFailureException;
import org.jscep.transaction.TransactionId;
import org.jscep.transport.response.Capability;
import org.spongycastle.asn1.ASN1String;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

public class ScepService extends ScepServlet {

	private static final long serialVersionUID = 1L;
	private final transient CertificateAuthority mCA;
	private final Properties mUsers;

	public ScepService(CertificateAuthority ca, Properties users) {
		mCA = ca;
		mUsers = users;
	}

	@Override
	protected Set<Capability> doCapabilities(String identifier) {
		return EnumSet.of(Capability.POST_PKI_OPERATION, Capability.SHA_256, Capability.SHA_1, Capability.TRIPLE_DES);
	}

	@Override
	protected List<X509Certificate> doGetCaCertificate(String identifier) {
		return Collections.singletonList(mCA.getCertificate());
	}

	@Override
	protected List<X509Certificate> getNextCaCertificate(String identifier) {
		return Collections.emptyList();
	}

	@Override
	protected List<X509Certificate> doGetCert(X500Name issuer, BigInteger serial) {
		X509Certificate certificate = mCA.getIssued(serial);
		return certificate == null ? Collections.<X509Certificate>emptyList() : Collections.singletonList(certificate);
	}

	/** Nothing is ever left pending. */
	@Override
	protected List<X509Certificate> doGetCertInitial(X500Name issuer, X500Name subject, TransactionId transactionId) {
		return Collections.emptyList();
	}

	@Override
	protected X509CRL doGetCrl(X500Name issuer, BigInteger serial) throws Exception {
		return mCA.crl();
	}

	@Override
	protected List<X509Certificate> doEnrol(PKCS10CertificationRequest csr, TransactionId transactionId) throws Exception {
		String identity = CertificateAuthority.commonName(csr.getSubject());
		String password = null;
		for (Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_challengePassword)) {
			password = ((ASN1String) attribute.getAttrValues().getObjectAt(0)).getString();
		}
		if (password == null || !password.equals(mUsers.getProperty(identity))) {
			throw new OperationFailureException(FailInfo.badRequest);
		}
		if (CertificateAuthority.parseRequest(csr.getEncoded()) == null) {
			throw new OperationFailureException(FailInfo.badMessageCheck);
		}
		return Arrays.asList(mCA.issue(csr, identity));
	}

	@Override protected PrivateKey getRecipientKey() { return mCA.getKeyPair().getPrivate(); }
	@Override protected X509Certificate getRecipient() { return mCA.getCertificate(); }
	@Override protected PrivateKey getSignerKey() { return mCA.getKeyPair().getPrivate(); }
	@Override protected X509Certificate getSigner() { return mCA.getCertificate(); }
	@Override protected X509Certificate[] getSignerCertificateChain() { return new X509Certificate[] { mCA.getCertificate() }; }
}
