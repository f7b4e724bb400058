/*
 * Consent value held on SApplication, which starts it at Default.
 */
package com.fennelin.appsearch;

public enum ConsentState {
	Default, 
	Yes,
	No
}
