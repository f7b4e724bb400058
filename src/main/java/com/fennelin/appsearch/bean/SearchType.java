/*
 * Byte codes for the two search kinds: 0 decodes to sen, and every other code decodes to app.
 */
package com.fennelin.appsearch.bean;

public enum SearchType {
	sen(0), app(1);
	public byte val;
	SearchType(int val) {
		this.val = (byte) val;
	}
	// Any code other than sen's maps to app.
	public static SearchType findByVal(byte val) {
		return val == sen.val ? sen : app;
	}
}
