/*
 * Permission state held on SApplication, which starts it at Default.
 */
package com.fennelin.appsearch;

public enum OpenState {
	Default, 
	Reject,
	Open
}
