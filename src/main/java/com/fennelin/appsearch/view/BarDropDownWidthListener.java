/*
 * Runs once, after the search box is laid out, and sizes the SearchBarView's suggestion dropdown
 * to the box's width.
 */
package com.fennelin.appsearch.view;

import android.view.View;

final class BarDropDownWidthListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

	final SearchBarView bar;
	final View searchBox;

	BarDropDownWidthListener(SearchBarView bar, View v) {
		this.bar = bar;
		this.searchBox = v;
	}

	@Override
	public void onGlobalLayout() {
		// It removes itself at once, so later layout passes do not reset the width.
		searchBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		bar.inputText.setDropDownWidth(searchBox.getWidth());
	}

}
