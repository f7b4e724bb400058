/*
 * Each call returns a new blank View built from the stored context; the tag is ignored, so every
 * tab gets the same kind of empty content.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content of a TabHost driven by a ViewPager: an empty, zero-size view, since the pages live in the pager.
 */
final class PagerTabContentFactory implements TabHost.TabContentFactory {

	private final Context context;

	PagerTabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}
}
