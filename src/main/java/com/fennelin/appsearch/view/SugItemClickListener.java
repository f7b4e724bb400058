/*
 * Launches the app behind a suggestion tapped in a SearchBar's dropdown and passes "sug" as the
 * source tag.
 */
package com.fennelin.appsearch.view;

import android.view.View;
import android.widget.AdapterView;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.util.IntentUtil;

final class SugItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final SearchBar bar;

	SugItemClickListener(SearchBar bar) {
		this.bar = bar;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be AppInfo for this cast to succeed.
		IntentUtil.launchApp((AppInfo) parent.getItemAtPosition(position), bar.activity, "sug");
	}

}
