/*
 * Click handler for one of MainActivity's buttons; pressing it does nothing.
 */
package com.fennelin.user.analysis.test;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final MainActivity activity;
	EmptyClickListener(MainActivity act) {
		this.activity = act;
	}
	public final void onClick(View v) {
	
	}
}
