/*
 * Sizes a SearchBar's suggestion dropdown to the search box's width once the box has been laid
 * out.
 */
package com.fennelin.appsearch.view;

import android.view.View;

final class DropDownWidthListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

	final SearchBar bar;
	final View searchBox;

	DropDownWidthListener(SearchBar bar, View v) {
		this.bar = bar;
		this.searchBox = v;
	}

	@Override
	public void onGlobalLayout() {
		// It removes itself on the first call, so the width is set only once.
		searchBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		bar.inputText.setDropDownWidth(searchBox.getWidth());
	}

}
