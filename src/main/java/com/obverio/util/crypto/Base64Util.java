package com.obverio.util.crypto;

/**
 * Base64 text of a byte array (standard alphabet, no line breaks).
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
