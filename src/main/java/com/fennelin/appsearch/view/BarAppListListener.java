/*
 * Links app-list loading to SearchBarView. The bar's adapter must exist when the list arrives, and
 * it gets the list as given.
 */
package com.fennelin.appsearch.view;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.service.AppListCallback;

import java.util.ArrayList;

final class BarAppListListener implements AppListCallback {

	final SearchBarView bar;

	BarAppListListener(SearchBarView bar) {
		this.bar = bar;
	}

	@Override
	public void onAppsLoaded(ArrayList<AppInfo> apps) {
		// Only refreshes the suggestions and does not save the app count.
		bar.adapter.setData(apps);

	}

}
