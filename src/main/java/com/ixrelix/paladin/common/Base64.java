package com.ixrelix.paladin.common;

/**
 * The calls of android.util.Base64 over commons-codec, so that common does not depend on android.
 * Of the flags, DEFAULT (lines of 76 characters, each ended by a newline) and NO_WRAP (one line) are honoured.
 */
public class Base64 {
	public static final int DEFAULT = 0;
	public static final int NO_WRAP = 2;

	private static final byte[] NEWLINE = { '\n' };

	public static byte[] decode(String str, int flags) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(str);
	}

	public static byte[] decode(byte[] input, int flags) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(input);
	}

	public static String encodeToString(byte[] input, int flags) {
		int lineLength = (flags & NO_WRAP) != 0 ? 0 : org.apache.commons.codec.binary.Base64.MIME_CHUNK_SIZE;
		return new org.apache.commons.codec.binary.Base64(lineLength, NEWLINE).encodeToString(input);
	}
}
