/*
 * Wraps URLEncoder with UTF-8. For example "a b" becomes "a+b", and non-ASCII characters become
 * %XX bytes.
 */
package com.fennelin.appsearch.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 参数编码（UTF-8）
 */
public final class UrlEncoder {

	/** A null value gives an empty string. */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so in practice this branch is never reached.
			return value;
		}
	}
}
