/*
 * Turns the loaded list of installed apps into album entries in the selection adapter, then asks
 * for a redraw.
 */
package com.fennelin.appsearch.act;

import com.fennelin.appsearch.bean.AlbumApp;
import com.fennelin.appsearch.bean.AppInfo;

import java.util.ArrayList;

final class SelectAppsCallback implements com.fennelin.appsearch.service.AppListCallback {
	final CreateAlbumSelectAppAct activity;

	SelectAppsCallback(CreateAlbumSelectAppAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onAppsLoaded(ArrayList<AppInfo> apps) {
		for (AppInfo appInfo : apps) {
			AlbumApp app = new AlbumApp();
			app.appInfo = appInfo;
			// Entries are appended to the adapter's own list, so calling this twice with the same
			// apps adds them twice.
			activity.appAdapter.getItems().add(app);
		}
		// Message 1 is sent without delay; when AppListHandler handles it, the adapter is told
		// that its data changed.
		activity.handler.sendEmptyMessageDelayed(1, 0);
	}
}
