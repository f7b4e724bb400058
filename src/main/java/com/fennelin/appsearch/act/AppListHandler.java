/*
 * Refreshes the album app list whenever message code 1 arrives. If the adapter has not been
 * created yet, it skips the refresh, and it ignores every other message code.
 */
package com.fennelin.appsearch.act;

import android.os.Handler;
import android.os.Message;

final class AppListHandler extends Handler {
	final CreateAlbumSelectAppAct activity;

	AppListHandler(CreateAlbumSelectAppAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			if (activity.appAdapter != null) {
				activity.appAdapter.notifyDataSetChanged();
			}
			break;
		}
		}
	}
};
