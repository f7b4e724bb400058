/*
 * Negative-button handler of MainActivity's exit dialog; clicking it runs no code of its own.
 */
package com.fennelin.user.analysis.test;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	CancelClickListener(MainActivity act) {
		this.activity = act;
	}
	public final void onClick(DialogInterface dialog, int which) {
		
	}

	
}
