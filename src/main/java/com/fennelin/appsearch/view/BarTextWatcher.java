/*
 * Keeps a SearchBarView's icons and too-long hint in step with the input after every edit. Empty
 * text shows the plain search icon and no clear icon. Any text shows the clear icon and the
 * searching icon, and text longer than ExtraKeys.maxQueryLength also shows the shared popup.
 */
package com.fennelin.appsearch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.util.ExtraKeys;

final class BarTextWatcher implements TextWatcher {

	final SearchBarView bar;

	BarTextWatcher(SearchBarView bar) {
		this.bar = bar;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String searchable = s.toString();
		// This branch leaves an open popup alone; BarClearClickListener dismisses it when the
		// clear icon empties the input.
		if (searchable == null || searchable.length() == 0) {
			bar.clearIcon.setVisibility(View.GONE);
			bar.pressIcon.setImageResource(R.drawable.search);
		} else {
			bar.clearIcon.setVisibility(View.VISIBLE);
			bar.pressIcon.setImageResource(R.drawable.searching);
			// Above ExtraKeys.maxQueryLength characters, a 140px-high hint shows under the input,
			// shifted 130px right and 30px up. It is created once and reused.
			if (searchable.length() > ExtraKeys.maxQueryLength) {
				if (bar.popup == null) {
					bar.popup = new PopupWindow(bar.activity.getLayoutInflater().inflate(R.layout.input_too_long, null), LayoutParams.WRAP_CONTENT, 140);
				}

				bar.popup.showAsDropDown(bar.inputText, 130, -30);
			} else if (bar.popup != null) {
				bar.popup.dismiss();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
