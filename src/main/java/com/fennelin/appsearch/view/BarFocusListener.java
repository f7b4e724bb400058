/*
 * Reports an analytics event each time a SearchBarView's input gains focus, tagged with the screen
 * that holds the bar.
 */
package com.fennelin.appsearch.view;

import android.view.View;

import com.fennelin.appsearch.act.MainAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

final class BarFocusListener implements android.view.View.OnFocusChangeListener {

	final SearchBarView bar;

	BarFocusListener(SearchBarView bar) {
		this.bar = bar;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String source;
		// Losing focus reports nothing. MainAct gives the source "main", and any other activity
		// gives "search".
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
