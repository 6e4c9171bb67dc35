/*
 * Decides whether a certificate is revoked by reading the URIs in its CRL distribution points,
 * downloading each CRL and checking the certificate against it. getCrlDistributionPoints builds
 * the URI list, downloadCRL filters it by scheme and downloadCRLFromWeb fetches and parses each
 * CRL. isCertificateRevoked drives these steps and turns every unresolved case into a revoked
 * answer.
 */
package com.ixrelix.paladin.android.tls.util;

import com.ixrelix.paladin.android.PaladinLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.x509.CRLDistPoint;
import org.spongycastle.asn1.x509.DistributionPoint;
import org.spongycastle.asn1.x509.DistributionPointName;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.x509.extension.X509ExtensionUtil;

public class CRLVerifier {
	private final static String TAG = "CRLVerifier";
	/**
	 * Returns TRUE as soon as any CRL lists the certificate, and FALSE once at least one URI was
	 * processed without error. It also returns TRUE when every URI failed, and when the list is
	 * empty, because 0 failures equals 0 URIs. Example: with URIs ca+.crl and ca.crl, a failed
	 * delta and a clean base give 1 failure out of 2, so FALSE.
	 */
	public static Boolean isCertificateRevoked(X509Certificate clientCert, List<X509Certificate> caCerts) {
		
		try {
			List<String> crlUrls = getCrlDistributionPoints(clientCert);
			X509CRL tempCRL;
			int crlDownloadExceptionCount = 0;  
			for (String uri: crlUrls ) {
				
				try {
					// For an unsupported scheme this is null, so a later call on it throws and the
					// URI counts as a failure.
					tempCRL = downloadCRL(uri,clientCert);
					//a CRL from a known CA counts only with that CA's signature
					for (X509Certificate caCert : caCerts)
						if (tempCRL.getIssuerX500Principal().equals(caCert.getSubjectX500Principal()))
							tempCRL.verify(caCert.getPublicKey());
					// A bad signature makes verify throw before this check, so that CRL counts as
					// a failure, not as a clean result.
					if(tempCRL.isRevoked(clientCert))
						return Boolean.TRUE;
				}
				catch (Exception e) {
					PaladinLog.d(TAG, "CRL URI: "+uri);
					PaladinLog.e(TAG, "CRL Download Exception", e);
					crlDownloadExceptionCount++;
				}
			}
			//if no CRL could be checked, treat the certificate as revoked
			if(crlDownloadExceptionCount == crlUrls.size())
				throw new Exception("All CRL failed to download");
			else
				return Boolean.FALSE;			
		}
		catch (Exception e) {
			PaladinLog.w(TAG, "Error determing certificate revocation status from CRL", e);
			return Boolean.TRUE;
		}
	}


	private static X509CRL downloadCRL(String uri, X509Certificate peerCert) throws IOException, CertificateException, CRLException {
		X509CRL tempCRL = null;
	
		if (uri.startsWith("http://") ||uri.startsWith("https://") || uri.startsWith("ftp://")) {
			tempCRL = downloadCRLFromWeb(uri);
		}
		else {
			PaladinLog.w(TAG, "unsupported crl url protocol URL:" + uri);
		}

		return tempCRL;
	}

	
	private static X509CRL downloadCRLFromWeb(String crlURL) throws IOException, CertificateException, CRLException {
		//Download CRL from crlURI
        InputStream inStream = new URL(crlURL).openStream();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509CRL crl = (X509CRL)cf.generateCRL(inStream);
        return crl;
    
    }



	/**
	 * Only full-name distribution points with URI general names are read; an absent extension
	 * gives an empty list.
	 */
	public static List<String> getCrlDistributionPoints(X509Certificate cert) throws IOException {

		List<String> crlUrls = new ArrayList<String>();
		byte[] crlDistributionPoints = cert.getExtensionValue(
				Extension.cRLDistributionPoints.getId());
		if (crlDistributionPoints != null) {
			CRLDistPoint distPoints = CRLDistPoint.getInstance(
					X509ExtensionUtil.fromExtensionValue(crlDistributionPoints));
			DistributionPoint[] dp = distPoints.getDistributionPoints();

			for (int i = 0; i< dp.length; i++) {
				DistributionPointName dpn = dp[i].getDistributionPoint();
				// Look for URIs in fullName
				if (dpn.getType() == DistributionPointName.FULL_NAME) {
					GeneralName[] genNames = GeneralNames.getInstance(
							dpn.getName()).getNames();
					// Look for an URI
					for (int j = 0; j < genNames.length ; j++) {
						if (genNames[j].getTagNo() == GeneralName.uniformResourceIdentifier) {
							String url = ((DERIA5String)
									genNames[j].getName()).getString();
							if (url != null){
								try {
									if (!url.endsWith("+.crl")){
										crlUrls.add(url.substring(0, url.length() - 4).concat("+.crl"));
										crlUrls.add(url);
									}
								} catch (Exception e) {
									// A URI shorter than four characters makes substring throw
									// before either add, so it is dropped.
									PaladinLog.e(TAG, "Exception in Delta url", e);
								}
							}
						}
					}
				}
			}
		}

		return crlUrls;

	}
	

	
}
