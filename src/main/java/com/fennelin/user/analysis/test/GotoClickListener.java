/*
 * Holds the activity from which MainActivity is started.
 */
package com.fennelin.user.analysis.test;

import android.content.Intent;
import android.view.View;

/**
 * Bound to GotoActivity's button. A click goes to the test main screen.
 */
final class GotoClickListener implements View.OnClickListener {
	final GotoActivity activity;
	GotoClickListener(GotoActivity act) {
		this.activity = act;
	}
	public final void onClick(View v) {
		// No new-task flag is set, so the new screen opens in the same task as the calling
		// activity.
		activity.startActivity(new Intent(activity, MainActivity.class));
	}
}
