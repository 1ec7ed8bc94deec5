package com.obverio.model.upgrade;

/**
 * A dotted version name such as "2.1.10". Parts are compared as numbers; a part that is not a
 * number counts as 0, and a missing part as 0 ("2.1" equals "2.1.0").
 */
public class Version {
	private final String text;

	public Version(String text) {
		this.text = text == null ? "" : text.trim();
	}

	/**
	 * True when this version is above the given version name (null counts as "0").
	 */
	public boolean isNewerThan(String other) {
		String[] mine = text.split("\\.");
		String[] theirs = (other == null ? "0" : other.trim()).split("\\.");
		int count = Math.max(mine.length, theirs.length);
		for (int i = 0; i < count; i++) {
			int a = i < mine.length ? toNumber(mine[i]) : 0;
			int b = i < theirs.length ? toNumber(theirs[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int toNumber(String part) {
		try {
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return text;
	}
}
