package com.obtatra.quicklyc.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {
	/** The MD5 digest of the bytes. */
	public static byte[] getMD5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The MD5 of the UTF-8 text as 32 lower-case hex characters. */
	public static String getMD5(String str) {
		StringBuilder sb = new StringBuilder();
		for (byte b : getMD5(str.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** The current time in seconds as a 4-byte value written in 8 hex characters. */
	public static String get4BTimeStamp() {
		return String.format("%08x", System.currentTimeMillis() / 1000);
	}
}
