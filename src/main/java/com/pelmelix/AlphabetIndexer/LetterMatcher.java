package com.pelmelix.AlphabetIndexer;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Matches the start of a label against an index letter, ignoring case and accents, so "Écran"
 * files under "E".
 */
public class LetterMatcher {

	/**
	 * True when value starts with keyword. Null or empty arguments never match.
	 */
	public static boolean matches(String value, String keyword) {
		if (value == null || keyword == null || value.length() == 0 || keyword.length() == 0)
			return false;
		return plain(value).startsWith(plain(keyword));
	}

	// Strips accents and folds case: "É" becomes "e".
	private static String plain(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.US);
	}
}
