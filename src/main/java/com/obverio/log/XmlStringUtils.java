package com.obverio.log;

public class XmlStringUtils {
	
	/**
	 * Tests single UTF-16 units, so the surrogate range 0xD800 to 0xDFFF fails every check.
	 */
	private static boolean isXmlChar(final char codePoint) {
		return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD 
				|| (codePoint >= 0x20     && codePoint <= 0xD7FF)
				|| (codePoint >= 0xE000   && codePoint <= 0xFFFD)
				|| (codePoint >= 0x10000  && codePoint <= 0x10FFFF);
	}

	public static boolean containsXmlChar(final String original) {
		if (original.equals("")) {
			return false;
		} 
		final int len = original.length(); 
		for (int i = 0; i < len; ++i) { 
			if (isXmlChar(original.charAt(i))) {
				return true;
			}
		}
		return false;
	}
	public static String removeInvalidXmlChars(final String original) {
		// Returns the input unchanged when no char passes isXmlChar; a null input throws.
		if (!containsXmlChar(original)) {
			return original;
		} 
		final int len = original.length(); 
		StringBuilder filtered = null;
		for (int i = 0; i < len; ++i) { 
			char ch = original.charAt(i);
			if (isXmlChar(ch)) {
				if (filtered == null) { 
					filtered = new StringBuilder(original.length());
				}
				filtered.append(ch);
			}
		}
		// Returns the original instance when every char was kept, so no new String is made.
		return filtered != null && filtered.length() != len ? filtered.toString() : original;
	}
}
