/*
 * ListView used inside FennelinPullToRefreshListView. It adds the owner's footer container once,
 * before the first adapter, and hands setEmptyView to the owner. It also catches
 * IndexOutOfBoundsException while drawing or dispatching touches, so such errors do not crash the
 * app.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 下拉刷新列表内部使用的ListView，设置adapter时添加底部视图
 */
public final class FooterListView extends ListView implements EmptyViewMethodAccessor {

	/**
	 * Keeps the footer from being added again when setAdapter is called more than once.
	 */
	private boolean footerAdded;

	final FennelinPullToRefreshListView owner;

	public FooterListView(FennelinPullToRefreshListView fennelinPullToRefreshListView, Context context, AttributeSet attrs) {
		super(context, attrs);
		footerAdded = false;
		owner = fennelinPullToRefreshListView;
	}

	/**
	 * Sets ListView's own empty view directly, since setEmptyView below is forwarded to the owner.
	 */
	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}

	/**
	 * 捕获绘制时的IndexOutOfBoundsException，避免崩溃
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag = false;
		try {
			flag = super.dispatchTouchEvent(event);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			// A touch that throws is reported as not handled.
			return false;
		}
		return flag;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		// With no footer container yet, nothing is added and the flag stays false, so a later
		// setAdapter can still add it. The false argument makes the footer not selectable.
		if (owner.footerContainer != null && !footerAdded) {
			addFooterView(owner.footerContainer, null, false);
			footerAdded = true;
		}
		super.setAdapter(listAdapter);
	}

	@Override
	public void setEmptyView(View emptyView) {
		owner.setEmptyView(emptyView);
	}

}
