/*
 * Keeps client certificates with their private keys as PKCS12 files in the app's private files
 * directory, one file per stored certificate, each locked with a per-identity random password held
 * in DBhelper under the "Kadavuchol" column. storeClientCertificate gets or creates that password
 * through storeClientCertificateInDatabase, then writes a new file named with the identity's
 * formatted prefix plus a random UUID. Reading goes from getPKCS12Files to getClientCertificate:
 * files are matched by the same prefix and each is opened with the stored password.
 * removeCertificates walks the same path and deletes files whose certificate SHA-1 is in the
 * caller's list.
 */
package com.ixrelix.paladin.android.tls;

import android.content.Context;
import android.database.Cursor;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.configuration.DBhelper;
import com.ixrelix.paladin.android.tls.util.HashGenerator;
import com.ixrelix.paladin.common.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 
 * For storing and retrieving client certificates from KeyStore. 
 *
 */
public class CertificateKeyStoreHandler {

	//=====================================================
	//
	// Constants
	//
	//=====================================================

	public static final String SW2_CERTIFICATE_TAG = "IxreLix JoinNow - ";

	private static final String TAG = "CertificateKeyStoreHandler";

	//=====================================================
	//
	// Fields
	//
	//=====================================================

	private Context context;

	/**
	 * Holds the per-identity keystore password: getData(identity) reads the row and
	 * insertKadavuchol writes a new one.
	 */
	private DBhelper dBhelper;

	//=====================================================
	//
	// Constructor
	//
	//=====================================================

	public CertificateKeyStoreHandler(Context context, DBhelper dBhelper){
		super();
		this.context= context;
		this.dBhelper = dBhelper;
	}

	//=====================================================
	//
	// Public Instance methods
	//
	//=====================================================



	/**
	 * Returns the List of pkcs12 files to the caller.
	 * 
	 * @param identity - user's identity - it is the token to match against the list of pkcs12 filename's
	 * @return - List<File> of pkcs12 blob's.
	 */

	public List<File> getPKCS12Files(String identity) {

		// Lists every file in the app's private files directory; the filter below is a substring
		// match on the tag, the identity's hash and a trailing space, so any suffix after that
		// prefix matches.
		File[] resultSet = context.getFilesDir().listFiles();
		List<File> relevantFiles = new ArrayList<File>();

		// When the directory is empty nothing is added, not even the name-only entry below, so an
		// empty list is returned.
		if (resultSet.length > 0) {
			for (File file : resultSet) {

				if (file.getName().contains(getFormattedIdentity(identity))) {
					relevantFiles.add(file);
				}
			}
			// Adds an entry named identity + ".p12" after the prefixed matches; its name is later
			// handed to openFileInput by getClientCertificate, which returns null for it if
			// loading fails.
			relevantFiles.add(new File(identity + ".p12"));
		}
		return relevantFiles;
	}

	/**
	 * Returns all the client certificates for the given identity
	 * 
	 * @param identity
	 * @return - List of Certificate's
	 */

	public List<ClientCertificateInfo> getClientCertificates(String identity) {

		List<ClientCertificateInfo> certificates = new ArrayList<ClientCertificateInfo>();

		// Each file is opened in turn with the same stored password; files that fail to load give
		// null and are skipped, so the result holds only readable certificates.
		List<File> clientCertificateFiles = getPKCS12Files(identity);

		if (!clientCertificateFiles.isEmpty()) {
			for(File file : clientCertificateFiles) {

				ClientCertificateInfo certificate = getClientCertificate(identity, file.getName());

				if (certificate != null) {
					certificates.add(certificate);
				}
			}
		}

		PaladinLog.d(TAG, "Found " + certificates.size() + " certificate(s) for username '" + identity + "'");
		return certificates;

	}


	/**
	 * Loads the named file from private storage as a PKCS12 keystore using the identity's stored
	 * password. Returns null when no password row exists for the identity or on any failure, which
	 * is logged rather than thrown.
	 */
	public ClientCertificateInfo getClientCertificate(String identity, String file) {

		KeyStore keyStore = null;
		Cursor curse = null;
		String existingPassword = null;
		FileInputStream fis = null;
		ClientCertificateInfo certInfo = null;

		try {
			keyStore = KeyStore.getInstance("PKCS12");
			curse = dBhelper.getData(identity);
			if(curse.getCount() > 0){
				curse.moveToFirst();
				existingPassword = curse.getString(curse.getColumnIndex("Kadavuchol"));
				fis=context.openFileInput(file);
				keyStore.load(fis, existingPassword.toCharArray());
				// The alias is the identity itself, the same alias storeClientCertificate writes,
				// and the key is unlocked with the store's password.
				X509Certificate certificate = (X509Certificate) keyStore.getCertificate(identity);
				PrivateKey privateKey = (PrivateKey) keyStore.getKey(identity, existingPassword.toCharArray());
				certInfo = new ClientCertificateInfo(certificate, privateKey);
			}

		} catch (Exception ex) {
			PaladinLog.e(TAG, "error fetching client certificate from keystore '" + file + "'", ex);
		}
		finally{

			// Cursor and stream are released here on both the success and the exception path.
			if(curse != null){
				curse.close();
			}
			if (fis != null) {
				try{
					fis.close();
				}
				catch (Exception ex) {
					PaladinLog.w(TAG, "error closing keystore file'" + identity + ".p12'");
				}

			}
		}
		return certInfo;
	}

	/**
	 * Each call creates a fresh file because the name ends in a random UUID, so storing again for
	 * one identity adds a file rather than replacing one. Failures are logged, not thrown.
	 */
	public void storeClientCertificate(String identity, X509Certificate certificate, PrivateKey privateKey){

		FileOutputStream fOut = null;

		String keystorePassword = null;

		// The password is fetched first and reused if present, so every file for the identity
		// opens with the single password getClientCertificate reads.
		keystorePassword = this.storeClientCertificateInDatabase(identity);
		try{

			KeyStore outKeyStore = KeyStore.getInstance("PKCS12");
			// load(null, null) initialises an empty in-memory keystore; setKeyEntry needs a loaded
			// store.
			outKeyStore.load(null,null);
			// The chain holds only the leaf certificate; no issuer certificates are stored.
			X509Certificate[] outputChain = new X509Certificate[1];
			outputChain[0]=certificate;
			outKeyStore.setKeyEntry(identity, privateKey, keystorePassword.toCharArray(),
					outputChain);


			String certificateIdentification = createFormattedIdentity(identity);
			fOut = context.openFileOutput(certificateIdentification + ".p12", Context.MODE_PRIVATE);
			outKeyStore.store(fOut, keystorePassword.toCharArray());

			if(fOut!=null){
				fOut.close();
			}		
		}catch(Exception e){

			e.printStackTrace();
			PaladinLog.w(TAG, "Could not create p12 file '" + identity + ".p12' for client certificate", e);

		}
		finally{

			try{
				if (fOut != null) {
					fOut.close();
				}
			}
			catch(Exception ex){

			}

		}

	}


	/**
	 * Returns the identity's keystore password, creating and saving one on first use; returns null
	 * if the database read or insert throws.
	 */
	public String storeClientCertificateInDatabase(String identity) {
		Cursor curse = null;
		String existingPassword = null;

		try {

			curse = dBhelper.getData(identity);
			curse.moveToFirst();

			if (!(curse.getCount() > 0)) {
				// no stored keystore password yet: generate a random one
				byte[] password = new byte[128];
				SecureRandom r = new SecureRandom();
				r.nextBytes(password);
				// The 128 random bytes encode to 172 Base64 data characters, and that text is used
				// as the password.
				existingPassword = Base64.encodeToString(password, Base64.DEFAULT);
				dBhelper.insertKadavuchol(existingPassword, identity);
			} else {
				existingPassword = curse.getString(curse.getColumnIndex("Kadavuchol"));
			}
			
			curse.close();
		}

		catch (Exception ex) {
			PaladinLog.w(TAG, "certificate save in DB failed", ex);
		}
		return existingPassword;
	}

	// Removing Certificates

	public void removeCertificates(List<String> certificates, String identity) {

		// Each entry in certificates must be a Base64 SHA-1 digest of a certificate's DER
		// encoding; a file is deleted when its certificate's digest is in that list. Files that
		// cannot be loaded are left alone, and a failed delete is only logged.
		PaladinLog.d(TAG, "Certificates to remove:"+ certificates.size() );
		
		List<File> clientCertificateFiles = getPKCS12Files(identity);
		if (!clientCertificateFiles.isEmpty()) {
			for(File file : clientCertificateFiles) {

				ClientCertificateInfo certInfo = getClientCertificate(identity, file.getName());
				if(certInfo != null) {
					try {
						X509Certificate cert = certInfo.getCertificate();
						// Matching is exact string equality, so the caller's hashes must use the
						// same NO_WRAP form; a 20-byte SHA-1 gives a 28-character string ending in
						// one "=".
						String sha1Hash = Base64.encodeToString(DigestUtils.sha1(cert.getEncoded()), Base64.NO_WRAP);
						if (certificates.contains(sha1Hash)){
							boolean isDeleted = file.delete();
							if (isDeleted) {
								PaladinLog.d(TAG, "Removed Certificate [ SHA1 Hash : " + sha1Hash + " ]");
							} else {
								PaladinLog.d(TAG, "Unable to remove Certificate [ SHA1 Hash : " + sha1Hash + " ] from keystore");
							}
						}
					}catch (Exception ex) {
						PaladinLog.w(TAG, "error deleting file '" + file.getName(), ex);
					}
				}

			}
		}
	}

	/**
	 * Builds the shared file-name prefix: tag, the hash HashGenerator.createSHA1Hash returns for
	 * the identity, and a trailing space that separates it from the UUID added by
	 * createFormattedIdentity.
	 */
	public static String getFormattedIdentity(String identity) {
		return CertificateKeyStoreHandler.SW2_CERTIFICATE_TAG + HashGenerator.createSHA1Hash(identity) + " ";
	}

	/**
	 * The random UUID suffix makes each stored file name unique while keeping the prefix that
	 * getPKCS12Files searches for.
	 */
	public static String createFormattedIdentity(String identity) {
		return getFormattedIdentity(identity) + UUID.randomUUID();
	}
}
