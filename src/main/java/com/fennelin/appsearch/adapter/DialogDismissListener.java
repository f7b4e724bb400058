/*
 * Negative-button handler for the mobile-network confirmation dialog: it only dismisses the dialog
 * and starts no download.
 */
package com.fennelin.appsearch.adapter;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final DownloadItemHolder holder;

	DialogDismissListener(DownloadItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
