/*
 * Hashes a string's UTF-8 bytes with MD5 and prints each byte as two lowercase hex digits, giving
 * 32 characters in all.
 */
package com.cs.csgamecenter.util;

import java.security.MessageDigest;

/**
 * MD5加密（小写十六进制）
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
