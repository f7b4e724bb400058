/*
 * Positive-button handler of the exit dialog: it kills the app's own process at once, so no later
 * lifecycle callbacks run.
 */
package com.fennelin.user.analysis.test;

import android.content.DialogInterface;

final class KillProcessClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	KillProcessClickListener(MainActivity act) {
		this.activity = act;
	}
	public final void onClick(DialogInterface dialog, int which) {
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
}
