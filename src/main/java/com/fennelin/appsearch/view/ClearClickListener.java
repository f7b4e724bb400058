/*
 * Clears a SearchBar's input when its clear icon is tapped, hides the icon, restores the search
 * icon and reopens the soft keyboard on the empty input.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennelin.appsearch.R;

final class ClearClickListener implements android.view.View.OnClickListener {

	final SearchBar bar;

	ClearClickListener(SearchBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.inputText.setText("");
		v.setVisibility(View.GONE);
		bar.pressIcon.setImageResource(R.drawable.search);
		InputMethodManager imm = (InputMethodManager) bar.activity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus and the keyboard are set only when the input method service is available.
		if (imm != null) {
			bar.inputText.requestFocus();
			imm.showSoftInput(bar.inputText, 0);
			return;
		}
	}

}
