/*
 * Gives each result row kind a byte code that maps back to the kind.
 */
package com.fennelin.appsearch.bean;

public enum ResultType {
	localApp(0), webApp(1), download(2);
	public byte val;
	ResultType(int val) {
		this.val = (byte) val;
	}
	// Any other code maps to download, a row every result can be shown as.
	public static ResultType findByVal(byte val) {
		// For example 1 gives webApp, and 7 gives download.
		return val == localApp.val ? localApp : val == webApp.val ? webApp : download;
	}
}
