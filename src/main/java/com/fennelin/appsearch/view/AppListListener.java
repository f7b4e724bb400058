/*
 * Links app-list loading to SearchBar's suggestion adapter. The bar's activity and adapter fields
 * must already be set when the list arrives.
 */
package com.fennelin.appsearch.view;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.service.AppListCallback;
import com.fennelin.appsearch.util.ChannelPrefs;

import java.util.ArrayList;

final class AppListListener implements AppListCallback {

	final SearchBar bar;

	AppListListener(SearchBar bar) {
		this.bar = bar;
	}

	@Override
	public void onAppsLoaded(ArrayList<AppInfo> apps) {
		// Saves the number of loaded apps before handing the list to the suggestions. apps must
		// not be null.
		ChannelPrefs.saveLocalAppNum(apps.size(), bar.activity);
		// setData receives the same list object that was counted.
		bar.adapter.setData(apps);

	}

}
