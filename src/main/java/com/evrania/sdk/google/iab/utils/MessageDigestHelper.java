/*
 * Hashes text as the lower-case hex MD5 of its UTF-8 bytes. String.valueOf makes a null argument
 * hash as the text "null".
 */
package com.evrania.sdk.google.iab.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {

	// MD5 of the text's UTF-8 bytes, as lower-case hex.
	public static String MD5_DIGEST_HEX(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so a byte of -1 prints as ff, not
				// ffffffff; 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
