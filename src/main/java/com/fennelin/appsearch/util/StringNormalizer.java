/*
 * Null gives ""; otherwise the text is trimmed, lowercased and stripped of whitespace, so " A b "
 * gives "ab".
 */
package com.fennelin.appsearch.util;

import java.util.Locale;

public final class StringNormalizer {
	
	public static String normalize(String s) {
		return s != null ? s.trim()
				.toLowerCase(Locale.CHINESE).replaceAll("\\s", "") : "";
	}

}
