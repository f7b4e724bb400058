/*
 * Switches a SearchBar's icons after each edit. Empty text hides the clear icon and shows the
 * search icon; any other text shows the clear icon and the searching icon.
 */
package com.fennelin.appsearch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fennelin.appsearch.R;

final class SearchTextWatcher implements TextWatcher {

	final SearchBar bar;

	SearchTextWatcher(SearchBar bar) {
		this.bar = bar;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String searchable = s.toString();
		// There is no length check here, unlike in BarTextWatcher. Long text is cut only when it
		// is submitted.
		if (searchable == null || searchable.length() == 0) {
			bar.clearIcon.setVisibility(View.GONE);
			bar.pressIcon.setImageResource(R.drawable.search);
		} else {
			bar.clearIcon.setVisibility(View.VISIBLE);
			bar.pressIcon.setImageResource(R.drawable.searching);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
