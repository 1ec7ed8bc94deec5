/*
 * Strips characters that XML 1.0 does not allow, keeping valid surrogate pairs together.
 * containsXmlChar runs first, so a string with no allowed char returns empty at once.
 */
package com.obverio.log;

public class XmlStringUtils {
	
	/**
	 * Lone surrogates fall outside these ranges; characters above 0xFFFF are accepted as pairs
	 * through isSurrogatePairAt.
	 */
	private static boolean isXmlChar(final char codePoint) {
		return codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD 
				|| (codePoint >= 0x20     && codePoint <= 0xD7FF)
				|| (codePoint >= 0xE000   && codePoint <= 0xFFFD)
				|| (codePoint >= 0x10000  && codePoint <= 0x10FFFF);
	}

	private static boolean isSurrogatePairAt(final String s, final int i) {
		return i + 1 < s.length() && Character.isHighSurrogate(s.charAt(i))
				&& Character.isLowSurrogate(s.charAt(i + 1));
	}

	public static boolean containsXmlChar(final String original) {
		if (original.equals("")) {
			return false;
		} 
		final int len = original.length(); 
		for (int i = 0; i < len; ++i) { 
			if (isXmlChar(original.charAt(i)) || isSurrogatePairAt(original, i)) {
				return true;
			}
		}
		return false;
	}
	public static String removeInvalidXmlChars(final String original) {
		// Returns an empty string when no char is valid; a null input throws.
		if (!containsXmlChar(original)) {
			return "";
		} 
		final int len = original.length(); 
		StringBuilder filtered = null;
		for (int i = 0; i < len; ++i) { 
			char ch = original.charAt(i);
			if (isXmlChar(ch) || isSurrogatePairAt(original, i)) {
				if (filtered == null) { 
					filtered = new StringBuilder(original.length());
				}
				filtered.append(ch);
				// An accepted high surrogate was matched as a pair, so its low surrogate exists;
				// both are appended and i skips past it.
				if (Character.isHighSurrogate(ch)) {
					filtered.append(original.charAt(++i));
				}
			}
		}
		// When nothing was dropped the original object is returned; "a", char 0x1, "b" becomes
		// "ab".
		return filtered != null && filtered.length() != len ? filtered.toString() : original;
	}
}
