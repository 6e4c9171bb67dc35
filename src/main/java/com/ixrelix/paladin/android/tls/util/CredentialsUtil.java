/*
 * Derives a name from an alias or user name, then writes a client certificate as a PEM file in
 * app-private storage and records certificate and private-key references on the activity's
 * credentials action. The certificate-and-key method first sets keystore-style references, then
 * delegates to the certificate method, which calls setClientCertificate again with the written
 * file's path.
 */
package com.ixrelix.paladin.android.tls.util;

import android.content.Context;

import com.ixrelix.paladin.android.activity.CredentialsActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.spongycastle.openssl.PEMWriter;

public class CredentialsUtil {

	public static String getCommonNameForICSAndJellyBean(String alias,
			String userName) {
		String temp = "noIdentity";

		if (alias != null && alias.length() > 0) {
			temp = alias;
			if (alias.indexOf("@") > 0) {
				temp = alias.substring(0, alias.indexOf("@"));
			}
			temp = temp.replace(".", "_");
		} else if (userName != null && userName.length() > 0) {
			temp = userName;
			if (userName.indexOf("@") > 0) {
				temp = userName.substring(0, userName.indexOf("@"));
			}
			temp = temp.replace(".", "_");
		}
		return temp;
	}

	public static void storeCertificateAndPKForWLANConfiguration(CredentialsActivity context, String commonName,
			X509Certificate certificate, PrivateKey privateKey)  throws IOException{
		context.getCredentialsAction().setClientCertificate("keystore://" + "USRCERT_" + commonName);
		context.getCredentialsAction().setUserPrivateKey(
				 "USRPKEY_" + commonName);

		storeCertificateForWLANConfiguration(context, commonName, certificate);
		
	}


	public static void storeCertificateForWLANConfiguration(CredentialsActivity context, String commonName,
			X509Certificate certificate) throws IOException{

		String filename = commonName + "_certificate.pem";
		// Errors from deleting are ignored, so a missing earlier file does not stop the write.
		try{
			context.deleteFile(filename);
		}
		catch(Exception e){

		}
		FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
		OutputStreamWriter osw = new OutputStreamWriter(stream);
		PEMWriter writer = new PEMWriter(osw);
		writer.writeObject(certificate);
		// Closing the writer flushes the PEM text before the stream is closed.
		writer.close();
		stream.close();
		context.getCredentialsAction().setClientCertificate(context.getFilesDir()+"/"+filename);
	}

}
