/*
 * Clears a SearchBarView's input when its clear icon is tapped, resets the icons, closes any open
 * too-long hint popup and reopens the soft keyboard on the empty input.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennelin.appsearch.R;

final class BarClearClickListener implements android.view.View.OnClickListener {

	final SearchBarView bar;

	BarClearClickListener(SearchBarView bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.inputText.setText("");
		v.setVisibility(View.GONE);
		bar.pressIcon.setImageResource(R.drawable.search);
		if (bar.popup != null && bar.popup.isShowing()) {
			bar.popup.dismiss();
		}
		// Focus is requested before showSoftInput, which only shows the keyboard for the focused
		// view.
		InputMethodManager imm = (InputMethodManager) bar.activity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			bar.inputText.requestFocus();
			imm.showSoftInput(bar.inputText, 0);
			return;
		}
	}

}
