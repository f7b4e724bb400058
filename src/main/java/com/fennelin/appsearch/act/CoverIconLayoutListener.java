/*
 * Sizes a row of cover icons once the container has been laid out and its width is known. Each
 * icon is made square, and together they share the width left after ten margins.
 */
package com.fennelin.appsearch.act;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.fennelin.appsearch.R;

final class CoverIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CreateAlbumEditCoverAct activity ;
	final View view ;
	final ImageView[] icons ;

	CoverIconLayoutListener(CreateAlbumEditCoverAct activity, View view,
			ImageView[] icons) {
		this.activity = activity;
		this.view = view;
		this.icons = icons;
	}

	@Override
	public final void onGlobalLayout() {
		// The listener removes itself first, so the resize runs only on the first layout pass and
		// the later requestLayout calls do not trigger it again.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		float margin = activity.getResources().getDimension(R.dimen.create_album_app_margin);
		// Example: a width of 1080, a margin of 12 and 5 icons give (1080 - 120) / 5 = 192 pixels
		// per side; the cast drops any fraction.
		int width = (int) ((view.getWidth() - margin * 10) / icons.length) ; 
		for (ImageView iconView : icons) {
			iconView.getLayoutParams().width = width ;
			iconView.getLayoutParams().height = width ;
			iconView.requestLayout();
		}
	}
}
