/*
 * ListView whose measured height fits all of its rows instead of the height its parent offers.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FennelinListView extends ListView {

	public FennelinListView(Context context) {
		super(context);
	}

	public FennelinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FennelinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 536870911 is Integer.MAX_VALUE >> 2, a bound far above any real total; with AT_MOST,
		// ListView measures its rows up to that bound, so its height becomes the sum of the rows.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(536870911,
						View.MeasureSpec.AT_MOST));
	}
}
