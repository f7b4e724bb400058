/*
 * Flows children left to right in rows as wide as the measured width and wraps to a new row when
 * the next child would reach that width, showing at most three rows. onMeasure computes every
 * child's rectangle into childBounds and sets the height. onLayout then places children from that
 * table and collapses any child without an entry to an empty rectangle. onMeasure must therefore
 * run before onLayout, and children sit 8 px apart within a row.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class AutoFixLinearLayout extends LinearLayout {
	private int rowCount = 1;
	int top, bottom, left, right;
	Hashtable childBounds = new Hashtable();

	public AutoFixLinearLayout(Context context) {
		super(context);
	}

	public AutoFixLinearLayout(Context context, int defStyle, int attrs) {
		super(context);
	}

	public AutoFixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		// Children added without their own params get a 1-by-1 size; onMeasure measures each child
		// unconstrained, so this size doesn't limit them.
		return new LinearLayout.LayoutParams(1, 1);
	}

	// left edge of the child at index, after count preceding children of the same row
	private int computeLeft(int count, int index) {
		// Recurses back through the row: left is padding left plus width + 8 for each preceding
		// child, e.g. widths 100 and 60 before index give paddingLeft + 176.
		if (count > 0)
		{
			return computeLeft(count - 1, index - 1)
					+ getChildAt(index - 1).getMeasuredWidth() + 8;
		}
		else
		{
			return getPaddingLeft();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int i = 0;
		final int childCount = getChildCount();
		for (int j = 0; j < childCount; j++) {
			View view = getChildAt(j);

			ChildBounds bounds = (ChildBounds) childBounds.get(view);
			if (bounds != null) {
				view.layout(bounds.left, bounds.top, bounds.right,
						bounds.bottom);
				i++;
			} else {
				// Past the row limit: not shown.
				view.layout(0, 0, 0, 0);
			}
		}
		// Reports the number of children that received bounds as an analytics event on every
		// layout pass.
		MobclickAgent.onEvent(getContext(), "ecosphere_impression_view", ""+i);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		left = 0;
		right = 0;
		top = 5;
		bottom = 0;
		// Each pass counts its rows and records its bounds afresh.
		rowCount = 1;
		childBounds.clear();
		int index = 0;
		int rowStart = 0;
		int lastTop = 0;
		int rowWidth = 0;
		while (index < childCount) {
			View view = getChildAt(index);
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes its own wanted size
			// whatever the layout's width.
			view.measure(0, 0);
			int childWidth = view.getMeasuredWidth();
			int childHeight = view.getMeasuredHeight();
			int newRowWidth = rowWidth + (childWidth + 8);
			ChildBounds bounds = new ChildBounds(this);
			left = computeLeft(index - rowStart, index);
			right = left + view.getMeasuredWidth();
			// With width 300 and three 100 px children, the running row width goes 108, 216, then
			// 324, which is at least 300, so the third child wraps to x 0 on row 2. When a fourth
			// row would start (rowCount already 3) the loop stops, and the remaining children get
			// no bounds.
			if (newRowWidth >= width) {
				if (rowCount > 2) {
					break;
				}
				rowCount++;
				left = 0;
				right = left + view.getMeasuredWidth();
				// The new row's top adds the wrapping child's height to the previous row's top,
				// not the height of the tallest child in that row.
				top = lastTop + childHeight + 5;
				rowStart = index;
			} else {
				childWidth = newRowWidth;
			}
			bottom = top + view.getMeasuredHeight();
			lastTop = top;
			bounds.left = left;
			bounds.top = (top + 3);
			bounds.right = right;
			bounds.bottom = bottom;
			childBounds.put(view, bounds);
			index++;
			rowWidth = childWidth;
		}
		// Height is the bottom of the last child placed, or 0 when there are no children.
		setMeasuredDimension(width, bottom);
	}
}
