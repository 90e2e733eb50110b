/*
 * Stand-in for StringTools of the mobileidentity helper library (not served as a jar): a small
 * working replacement with only the members this project calls.
 */
package com.mobileidentity.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringTools {

	private StringTools() {
	}

	/** A deterministic one-way hash of the text: SHA-256 of its UTF-8 bytes, as lower-case hex. */
	public static String encryptPassword(String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 is not available", e);
		}
	}

	/** The text with its first letter in upper case; null and "" are returned as they are. */
	public static String capitalize(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
}
