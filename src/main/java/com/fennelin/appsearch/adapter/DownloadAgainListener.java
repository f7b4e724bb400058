/*
 * Positive-button handler for the retry confirmation dialog. It restarts the download service with
 * the held row's task URL, name and app id, logs a download_again analytics event, and then
 * dismisses the dialog.
 */
package com.fennelin.appsearch.adapter;

import android.content.DialogInterface;

import com.fennelin.appsearch.util.IntentUtil;
import com.umeng.analytics.MobclickAgent;

final class DownloadAgainListener implements DialogInterface.OnClickListener {

	final DownloadItemHolder holder;

	DownloadAgainListener(DownloadItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		IntentUtil.startDownloadService(holder.task.url, holder.task.name,
				holder.task.appId, "", holder.adapter.getContext());
		MobclickAgent.onEvent(holder.adapter.getContext(), "download_again");
		dialog.dismiss();
	}

}
