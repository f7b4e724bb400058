/*
 * ScrollView that lets a child keep any gesture that has so far moved more sideways than up or
 * down.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 使垂直滚动内容控件支持子控件水平滚动
 * 
 */
public class VerticalScrollView extends ScrollView {

	private float verticalMove;
	private float horizontalMove;
	private float lastX;
	private float lastY;
	static String TAG = VerticalScrollView.class.getName() + "tag";

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Totals restart on each touch down, so one gesture's direction doesn't carry into the
			// next.
			verticalMove = 0;
			horizontalMove = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			// The totals of absolute movement since touch down decide. Moves of (10,3) then (2,12)
			// give 10 against 3, so the first returns false and the child keeps it. The second
			// gives 12 against 15, so ScrollView's own intercept logic decides.
			horizontalMove += Math.abs(currentX - lastX);
			verticalMove += Math.abs(currentY - lastY);
			lastX = currentX;
			lastY = currentY;

			if (horizontalMove > verticalMove) {
				return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
