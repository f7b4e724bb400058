/*
 * Launches the app behind a suggestion tapped in a SearchBarView's dropdown.
 */
package com.fennelin.appsearch.view;

import android.view.View;
import android.widget.AdapterView;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.util.IntentUtil;

final class BarItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final SearchBarView bar;

	BarItemClickListener(SearchBarView bar) {
		this.bar = bar;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be AppInfo for this cast to succeed. "sug" is passed to
		// launchApp as the source tag.
		IntentUtil.launchApp((AppInfo) parent.getItemAtPosition(position), bar.activity, "sug");
	}

}
