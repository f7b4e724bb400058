/*
 * A single static helper that sets a background from a resource id and replaces any earlier
 * background.
 */
package com.fennelin.appsearch.util;

import android.view.View;

/**
 * View 样式工具
 */
public final class ViewUtils {

	/** Sets a drawable resource (e.g. a margin/border shape) as the view's background. */
	public static void setBackground(View view, int drawableResId) {
		view.setBackgroundResource(drawableResId);
	}
}
