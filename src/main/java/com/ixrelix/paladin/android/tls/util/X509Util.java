/*
 * Converts certificates between Base64 text, the common Certificate type and X509Certificate, and
 * reads fields from them. These fields are the key identifiers, the common name, an otherName SAN,
 * the first email SAN, expiry against a future date, and whether a trusted CA list holds the
 * issuer. Parsing helpers log and return null or skip entries instead of throwing. isIssuerknown
 * chains getCertificates with the key identifier readers, and the day-count form of
 * willCertificateExpire goes through getDate.
 */
package com.ixrelix.paladin.android.tls.util;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.Base64;
import com.ixrelix.paladin.common.dao.certificate.Certificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1TaggedObject;
import org.spongycastle.asn1.DERObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERUTF8String;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.asn1.x509.AuthorityKeyIdentifier;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.SubjectKeyIdentifier;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.util.encoders.Hex;
import org.spongycastle.x509.extension.X509ExtensionUtil;

public class X509Util {
	private static final String TAG = "X509Util";
	
	/**
	 * Decodes Base64 to DER bytes and parses them; any decoding or parsing error is logged and
	 * null is returned.
	 */
	public static X509Certificate getCertificate(String cert) {
		X509Certificate x509Cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			x509Cert = (X509Certificate)cf.generateCertificate(
					new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)));
			
		}
		catch(Exception e) {
			PaladinLog.w(TAG, "Invalid Certificate:"+cert, e);
		}
		
		return x509Cert ;
	}
	
	/**
	 * Keeps input order and skips strings that fail to parse; null or empty input gives an empty
	 * list.
	 */
	public static List<X509Certificate> getX509Certificates(List<String> certs) {
		List<X509Certificate> x509CertList = new ArrayList<X509Certificate>();
		
		if(certs != null && !certs.isEmpty()) {
			for(String cert : certs)
				try {
					X509Certificate x509Cert = getCertificate(cert);
					if(x509Cert != null)
						x509CertList.add(x509Cert);
				}
				catch(Exception e) {
					PaladinLog.w(TAG, "Error parsing ca certificate.Ignoring..",e);
				}
		}
		
		return x509CertList;
		
		
	}
	
	/**
	 * Each certificate's raw bytes are re-encoded to Base64 so they can go through
	 * getX509Certificates. Entries that fail to parse are dropped, so the result can be shorter
	 * than the input.
	 */
	public static List<X509Certificate> getCertificates(List<Certificate> certs) {
		List<X509Certificate> x509CertList = new ArrayList<X509Certificate>();
		
		if(certs != null && !certs.isEmpty()) {
			List<String> base64EncodedCerts = new ArrayList<String>();
			for(Certificate cert : certs) {
				base64EncodedCerts.add(Base64.encodeToString(cert.getBytes(), Base64.DEFAULT));
			}
			
			x509CertList = getX509Certificates(base64EncodedCerts);
		}
		
		return x509CertList;
		
		
	}
	
	/**
	 * getExtensionValue returns the extension wrapped in a DER OCTET STRING, so the inner octets
	 * are unwrapped before parsing. The result is null when the extension is absent.
	 */
	public static AuthorityKeyIdentifier getAuthorityKeyIdentifier(X509Certificate cert) {
		byte[] extension = cert.getExtensionValue(Extension.authorityKeyIdentifier.getId());
		return extension == null ? null : AuthorityKeyIdentifier.getInstance(DEROctetString.getInstance(
				extension).getOctets());

	}
	
	/**
	 * Unwrapped the same way as the authority key identifier; null when absent.
	 */
	public static SubjectKeyIdentifier getSubjectKeyIdentifier(X509Certificate cert) {
		byte[] extension = cert.getExtensionValue(Extension.subjectKeyIdentifier.getId());
		return extension == null ? null : SubjectKeyIdentifier.getInstance(DEROctetString.getInstance(
				extension).getOctets());

	}
	
	/**
	 * Returns the first CN value. With no CN, indexing the empty RDN array throws, and the first
	 * OU is used when includeOU is true. Otherwise, or when there is no OU either, the resulting
	 * error is caught and null is returned.
	 */
	public static String getCommonName(X509Certificate cert, boolean includeOU) {
		String commonName = null;
		try {
			X500Name subject = new JcaX509CertificateHolder(cert).getSubject();
		RDN cn = null;
		try {
			 cn = subject.getRDNs(BCStyle.CN)[0];	
		} 
		catch(Exception e) {
			RDN ou = null;
			if(includeOU)
				ou = subject.getRDNs(BCStyle.OU)[0];
			cn = ou;
			
		}
		
		commonName = IETFUtils.valueToString(cn.getFirst().getValue());
		}
		catch(Exception e) {
			PaladinLog.e(TAG, "Error fetching CN from certificate", e);
		}
		
		return commonName;
	}
	
	
	/**
	 * Looks for otherName entries whose inner sequence starts with the object identifier below and
	 * returns the UTF8String inside the explicit tag that follows. The first match wins; null
	 * comes back when none matches or parsing fails.
	 */
	@SuppressWarnings("unchecked")
	public static String getSubjectAlternativeNames(X509Certificate client) {
		try {
			for (List<?> san : (Collection<List<?>>) X509ExtensionUtil.getSubjectAlternativeNames(client)) {
				//0 is tag for otherName in SAN
				if((Integer)san.get(0) == 0) {
					ASN1Sequence ans1San = ASN1Sequence.getInstance(san.get(1));
					if(ans1San!=null) {
						//MS Domain SAN Identifier
						DERObjectIdentifier derObjectIdentifier = DERObjectIdentifier.getInstance(ans1San.getObjectAt(0));
						if (derObjectIdentifier!=null ) {
							if (derObjectIdentifier.getId().equals("1.3.6.1.4.1.311.20.2.3")) {
								DERUTF8String sanName = DERUTF8String.getInstance(((ASN1TaggedObject) ans1San.getObjectAt(1)).getObject());
								return sanName.getString();
							}

							}
					}
				}
			}
		} catch (Exception e) {
			PaladinLog.w(TAG, "Error extracting SAN from certificate",e);
		}
		
		
		return null;

	}

	/**
	 * Returns the first rfc822Name SAN, or null when the certificate has no SANs or none of that
	 * type.
	 */
	public static String getRFCFromCert(X509Certificate client) {
		String rfcString = null;

		try {
			if(client.getSubjectAlternativeNames() != null){
				Collection<List<?>> mySAN = client.getSubjectAlternativeNames();
				for (List<?> san : mySAN) {
					//1 is tag for RFC822 mail name in SAN
					if((Integer)san.get(0) == 1) {
						rfcString = (String)san.get(1);
						break;
					}
				}
			}
		} 
		catch (CertificateParsingException e) {
			PaladinLog.e(TAG, "Exception while getting RFC value.", e); 
		}

		return rfcString;
	}
	

	
	/**
	 * Checks against the last second of the day numberOfDays from now, as built by getDate.
	 */
	public static Boolean willCertificateExpire(X509Certificate cert,Integer numberOfDays) {
		return willCertificateExpire(cert,getDate(numberOfDays));
	}
	
	/**
	 * checkValidity throws CertificateExpiredException when date is after notAfter, which gives
	 * TRUE. Example: a certificate ending at noon five days ahead, checked with getDate(5) at
	 * 23:59:59 that day, reports TRUE. Not-yet-valid gives FALSE, and any other error gives TRUE.
	 */
	public static Boolean willCertificateExpire(X509Certificate cert,Date date) {
		PaladinLog.d(TAG, "Invoking Certificate Validity Check");
		PaladinLog.d(TAG, "Certificate serial["+cert.getSerialNumber().toString(16)+"] validity:'" +cert.getNotAfter().toString()+"'");
		PaladinLog.d(TAG, "Date to check for expiration:'" +date.toString()+"'");
		
		try {
			cert.checkValidity(date);		}
		catch(CertificateExpiredException e) {
			PaladinLog.d(TAG, "Certificate [serial:"+cert.getSerialNumber().toString(16)+"] would expire on or before '"+date.toString()+"', "+"Certificate validity:" +cert.getNotAfter().toString());
			return Boolean.TRUE;
		}
		catch(CertificateNotYetValidException e) {
			//Not yet valid is not treated as expiring
			PaladinLog.w(TAG, "certificate not valid yet", e);
		}
		catch(Exception e) {
			PaladinLog.e(TAG, "Error checking certificate expiration", e);
			return Boolean.TRUE;
		}
		
		PaladinLog.d(TAG, "Certificate Valid");
		return Boolean.FALSE;
	
	}
	
	/**
	 * A null or empty CA list gives true. Otherwise the CAs are tried in order, and the issuer
	 * name must equal the CA subject. When the certificate's authority key identifier and the CA's
	 * subject key identifier both carry key ids, those ids must match, and any authority serial
	 * must equal the CA serial. The first CA passing these checks ends the loop, and any exception
	 * gives FALSE.
	 */
	public static Boolean isIssuerknown(X509Certificate cert, List<Certificate> trustedCAs) {
		
		Boolean isIssuerknown = Boolean.FALSE;
		if(trustedCAs == null || trustedCAs.isEmpty())
		{
			PaladinLog.d(TAG, "No CAs available to check certificate's issuer.Ignoring Issuer check.");
			isIssuerknown = true;
		}
		else
			try {
		
				List<X509Certificate> caCerts = getCertificates(trustedCAs);
				AuthorityKeyIdentifier akid = X509Util.getAuthorityKeyIdentifier(cert);
				for(X509Certificate caCert: caCerts) {
				
					isIssuerknown = Boolean.FALSE;
					if(cert.getIssuerX500Principal().equals(caCert.getSubjectX500Principal())) {
						
						PaladinLog.d(TAG, "Certificate Issuer and CA Subject match found :"+cert.getIssuerX500Principal());
						isIssuerknown = Boolean.TRUE;
						if(akid != null) {
							
							SubjectKeyIdentifier caSki = X509Util.getSubjectKeyIdentifier(caCert);	
							if(caSki != null) {
								if(akid.getKeyIdentifier()!=null && caSki.getKeyIdentifier()!=null) {
									// Comparing the hex strings is equivalent to comparing the
									// identifier bytes.
									String akidc = new String(Hex.encode(akid.getKeyIdentifier()));
									String skic = new String(Hex.encode(caSki.getKeyIdentifier()));
									if(!akidc.equals(skic)) {
										isIssuerknown = Boolean.FALSE;
										PaladinLog.w(TAG, "Certificate Issuer and CA subject key identifiers mismatch. Ignoring this CA.");
									}
									if(akid.getAuthorityCertSerialNumber() != null ){
										if(!akid.getAuthorityCertSerialNumber().equals(caCert.getSerialNumber())) {
											isIssuerknown = Boolean.FALSE;
											PaladinLog.w(TAG, "Certificate Issuer and CA serial numbers mismatch. Ignoring this CA.");
										}
									}
								}
							}
							else{
								PaladinLog.d(TAG, "CA certificate does not have SubjectKeyIdentifier Extension. Skipping the check.");
							}
						}
						else{
							PaladinLog.d(TAG, "certificate does not have AuthorityKeyIdentifier Extension. Skipping the check.");
						}

					}
					if(isIssuerknown)
						break;
					
				}
			}
		catch(Exception e) {
			isIssuerknown = Boolean.FALSE;
			PaladinLog.w(TAG, "Error performing certificate issuer check.",e);
		}
		
		if(!isIssuerknown)
			PaladinLog.w(TAG, "Certificate Issuer Check : Issuer not known");
		
		return isIssuerknown;
		
	}
	/**
	 * Adds days to the current local date and sets the clock to 23:59:59; negative days move
	 * backwards. Example: getDate(30) falls at 23:59:59 thirty days ahead.
	 */
	public static Date getDate(Integer days) {
		final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(new Date());
	    calendar.add(Calendar.DAY_OF_MONTH, days);
	    calendar.set(Calendar.HOUR_OF_DAY,23);
	    calendar.set(Calendar.MINUTE,59);
	    calendar.set(Calendar.SECOND,59);
	    return calendar.getTime();
	}
	
	
}
