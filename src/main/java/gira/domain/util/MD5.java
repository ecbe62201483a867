/*
 * Both public methods feed bytes into a fresh MessageDigest from newDigest and pass the 16-byte
 * result to toHex, which gives 32 lowercase hex characters.
 */
package gira.domain.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 digests of strings and files.
 */
public class MD5 {

	public static String getMD5Str(String str) {
		MessageDigest digest = newDigest();
		try {
			// Encoding as UTF-8 makes the hash independent of the platform's default charset. Java
			// always supports UTF-8, so the catch is not expected to run, and a null str throws
			// NullPointerException.
			digest.update(str.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return toHex(digest.digest());
	}

	/**
	 * @return the hex MD5 of the file's content, or null when it can't be read
	 */
	public static String getMD5Str(File file) {
		MessageDigest digest = newDigest();
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// An empty file never updates the digest, so it hashes to the MD5 of zero bytes.
				while ((read = in.read(buffer)) > 0) {
					digest.update(buffer, 0, read);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			// Every Java platform must provide MD5, so this wrapped exception should not occur.
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff lifts the signed byte into 0–255 so %02x prints two digits: byte -1 becomes
			// 255, "ff", and 10 becomes "0a".
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
