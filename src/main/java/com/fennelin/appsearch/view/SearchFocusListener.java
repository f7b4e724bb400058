/*
 * Reports an analytics event each time a SearchBar's input gains focus, with a source tag for the
 * screen that holds it.
 */
package com.fennelin.appsearch.view;

import android.view.View;

import com.fennelin.appsearch.act.MainAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

final class SearchFocusListener implements android.view.View.OnFocusChangeListener {

	final SearchBar bar;

	SearchFocusListener(SearchBar bar) {
		this.bar = bar;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String source;
		// Losing focus is ignored. MainAct gives "main", and every other activity gives "search".
		if (hasFocus) {
			if (bar.activity instanceof MainAct) {
				source = "main";
			} else {
				source = "search";
			}

			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("source", source);
			MobclickAgent.onEvent(bar.activity, "search_input_focus", maps);
		}
	}

}
