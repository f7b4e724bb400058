/*
 * Scrolls the selected-apps strip to its right end once, just before the next draw.
 */
package com.fennelin.appsearch.act;

import android.view.View;
import android.view.ViewTreeObserver;

final class ScrollToEndListener implements ViewTreeObserver.OnPreDrawListener {
	final CreateAlbumSelectAppAct activity;
	final ViewTreeObserver observer;

	ScrollToEndListener(CreateAlbumSelectAppAct activity,ViewTreeObserver observer) {
		this.activity = activity;
		this.observer = observer;
	}

	@Override
	public final boolean onPreDraw() {
		// The listener removes itself so the scroll happens only on this one draw. Returning true
		// lets that draw go ahead.
		observer.removeOnPreDrawListener(this);
		activity.selectedScroll.fullScroll(View.FOCUS_RIGHT);
		return true;
	}
}
