/*
 * AutoCompleteTextView that tells its public dropdownListener each time the suggestion drop-down
 * is dismissed, and takes focus as soon as it is touched.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.fennelin.appsearch.loadmore.SuggestionOverlay;

/**
 * 自定义auto complete控件，下拉框关闭时回调监听器
 */
public class FennelinAutoCompleteTextView extends AutoCompleteTextView {

	public SuggestionOverlay dropdownListener;

	public FennelinAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FennelinAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FennelinAutoCompleteTextView(Context context) {
		super(context);
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
		// The listener is optional and is called only after super has closed the drop-down.
		if (dropdownListener != null)
			dropdownListener.onSuggestionsHidden();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Focus is requested on each touch down, and then the normal touch handling below
			// still runs for every event.
			requestFocus();
		}
		return super.onTouchEvent(event);
	}
}
