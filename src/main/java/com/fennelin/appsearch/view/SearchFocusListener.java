package com.fennelin.appsearch.view;

import android.view.View;

import com.fennelin.user.analysis.test.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

final class SearchFocusListener implements android.view.View.OnFocusChangeListener {

	final SearchBar bar;

	SearchFocusListener(SearchBar searchbar) {
		this.bar = searchbar;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String intent;
		// Only gaining focus is recorded. The source is "main" inside MainActivity, otherwise
		// "search".
		if (hasFocus) {
			if (bar.activity instanceof MainActivity) {
				intent = "main";
			} else {
				intent = "search";
			}

			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("source", intent);
			MobclickAgent.onEvent(bar.activity, "search_input_focus", maps);
		}
	}

}
