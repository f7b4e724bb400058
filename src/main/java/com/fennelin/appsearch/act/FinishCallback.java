/*
 * Closes the app-selection screen once the user confirms.
 */
package com.fennelin.appsearch.act;

import com.fennelin.appsearch.dialog.ConfirmCallback;
import com.fennelin.appsearch.util.KeyboardUtil;

final class FinishCallback implements ConfirmCallback {
	final CreateAlbumSelectAppAct activity;

	FinishCallback(CreateAlbumSelectAppAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		// The keyboard is hidden before finish() is called, while the activity's window still
		// exists, so the keyboard does not stay open over the next screen.
		KeyboardUtil.hideKeyboard(activity);
		activity.finish();
	}
}
