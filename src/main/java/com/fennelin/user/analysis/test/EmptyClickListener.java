package com.fennelin.user.analysis.test;

import android.content.Intent;
import android.view.View;

/**
 * Bound to the third button. A click opens GotoActivity, which nothing else starts.
 */
final class EmptyClickListener implements View.OnClickListener {
	final MainActivity activity;
	EmptyClickListener(MainActivity act) {
		this.activity = act;
	}
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, GotoActivity.class));
	}
}
