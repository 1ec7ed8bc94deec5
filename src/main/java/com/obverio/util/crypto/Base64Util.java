package com.obverio.util.crypto;

/**
 * Base64 text of a byte array (standard alphabet, no line breaks).
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
	}
}
