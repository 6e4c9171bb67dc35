/*
 * Turns a string into the lowercase hex SHA-1 digest of its UTF-8 bytes, returning the input
 * unchanged when hashing fails.
 */
package com.ixrelix.paladin.android.tls.util;

import com.ixrelix.paladin.android.PaladinLog;

import java.security.MessageDigest;

public class HashGenerator {

	private final static String TAG = "HashGenerator";
	public static String createSHA1Hash(String input) {

		String result = "";
		try {

			MessageDigest mSHA1 = MessageDigest.getInstance("SHA1");

			mSHA1.reset();
			mSHA1.update(input.getBytes("UTF-8"));
			byte[] sha1hash = mSHA1.digest();
			for (int i = 0; i < sha1hash.length; i++) {
				// Adding 0x100 gives three hex digits, so substring(1) keeps two with a leading
				// zero, e.g. 0x0a gives "10a" then "0a".
				result += Integer.toString((sha1hash[i] & 0xff) + 0x100, 16).substring(1);
			}
		}
		catch(Exception e) {
			PaladinLog.e(TAG, "Error generating SHA1 Hash for input:'"+input+"'");
			result = input;
		}
		
		return result;
		
	}

}
