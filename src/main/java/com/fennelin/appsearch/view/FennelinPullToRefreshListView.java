/*
 * Pull-to-refresh list built on PullToRefreshAdapterViewBase whose inner list is a FooterListView.
 * While reading its styled attributes it may add an extra loading header, and it always creates
 * the LoadingFooter. setLoadMoreListener wires one LoadMoreListener into PullRefreshListener,
 * FooterClickListener and PullListener. These share footerEnabled, refreshRequested and footerView
 * with this class, and onLoadComplete resets that state after each load. footerView is used in
 * setLoadMoreListener and onLoadComplete, so the attribute setup must have run first.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennelin.appsearch.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class FennelinPullToRefreshListView extends
		PullToRefreshAdapterViewBase {

	FrameLayout footerContainer;

	public LoadingFooter footerView;

	private com.handmark.pulltorefresh.library.a.f headerLoadingLayout;

	private boolean headerEnabled;

	boolean footerEnabled = true;

	boolean refreshRequested;

	public FennelinPullToRefreshListView(Context context) {
		super(context);
	}

	public FennelinPullToRefreshListView(Context context,
			com.handmark.pulltorefresh.library.f mode) {
		super(context, mode);
	}

	public FennelinPullToRefreshListView(Context context,
			com.handmark.pulltorefresh.library.f mode,
			com.handmark.pulltorefresh.library.e style) {
		super(context, mode, style);
	}

	public FennelinPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View a(Context context, AttributeSet attrs) {
		ListView lv = new FooterListView(this, context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public final com.handmark.pulltorefresh.library.l a() {
		return com.handmark.pulltorefresh.library.l.VERTICAL;
	}

	@Override
	protected final void a(TypedArray array) {
		super.a(array);

		// The extra header is on by default when the XML omits ptrListViewExtrasEnabled.
		headerEnabled = array.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled,
				true);
		FrameLayout.LayoutParams headerlp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER_HORIZONTAL);
		if (headerEnabled) {
			// The header layout is wrapped in a FrameLayout, starts GONE, and is added to the list
			// as a header that can't be selected.
			FrameLayout headerContainer = new FrameLayout(getContext());
			headerLoadingLayout = a(getContext(),
					com.handmark.pulltorefresh.library.f.PULL_FROM_START, array);
			headerLoadingLayout.setVisibility(View.GONE);
			headerContainer.addView(headerLoadingLayout, headerlp);
			((ListView) b).addHeaderView(headerContainer, null, false);
		}

		// The footer is made with or without the header: setLoadMoreListener and the loads use it.
		footerContainer = new FrameLayout(getContext());
		footerView = new LoadingFooter(getContext());
		footerView.setVisibility(View.GONE);
		footerContainer.addView(footerView, headerlp);

		// s() is called only when the extra header is on and the XML leaves
		// ptrScrollingWhileRefreshingEnabled unset; giving that attribute any explicit value skips
		// the call.
		if (headerEnabled && !array.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
			s();
		}
	}

	/**
	 * Each call creates new listener objects, and the footer's click listener replaces any earlier
	 * one.
	 */
	public final void setLoadMoreListener(LoadMoreListener callback) {
		a(new PullRefreshListener(this, callback));
		footerView.setOnClickListener(new FooterClickListener(this, callback));
		super.a(new PullListener(this, callback));
	}

	/**
	 * 覆盖此方法在下拉时显示自定义的header
	 */
	@Override
	protected final void a(boolean smoothScroll) {
		ListAdapter adapter = ((ListView) b).getAdapter();
		// The super path is kept when the extra header is off, when m() is false, or when the list
		// has no adapter or no rows; e.g. an empty list always takes the super path.
		if (!headerEnabled || !m() || adapter == null
				|| adapter.isEmpty()) {
			super.a(smoothScroll);
		} else {
			super.a(false);
			switch (j()) {
			case PULL_FROM_END:
			case MANUAL_REFRESH_ONLY:

				break;

			default: {
				com.handmark.pulltorefresh.library.a.f originLayout = v();
				com.handmark.pulltorefresh.library.a.f newLayout = headerLoadingLayout;
				// Padding is taken before the layouts switch, from w() plus the current scroll
				// offset.
				int padding = w() + getScrollY();
				originLayout.k();
				originLayout.g();
				newLayout.setVisibility(View.VISIBLE);
				newLayout.i();

				// Only a smooth scroll also calls u(), a(padding), jumps to row 0 and calls y();
				// otherwise the header is made visible without moving the list.
				if (smoothScroll) {
					u();
					a(padding);
					((ListView) b).setSelection(0);
					y();
				}
				break;
			} // end.default:

			}// end.switch
		}// end.else
	}

	/**
	 * While footerEnabled is false, PullRefreshListener ignores its callback; onLoadComplete or
	 * PullListener turn it back on.
	 */
	public final void disableFooter() {
		footerEnabled = false;
	}

	/**
	 * Clears refreshRequested, hides the footer and re-enables it, so PullRefreshListener can
	 * trigger onRetry again even after disableFooter.
	 */
	public final void onLoadComplete() {
		super.r();
		refreshRequested = false;
		footerView.setVisibility(View.GONE);
		footerEnabled = true;
	}

	@Override
	protected final void d() {
		if (!headerEnabled) {
			super.d();
		} else {
			switch (j()) {
			case PULL_FROM_END:
			case MANUAL_REFRESH_ONLY:
				break;

			default:
				com.handmark.pulltorefresh.library.a.f originLayout = v();
				com.handmark.pulltorefresh.library.a.f newLayout = headerLoadingLayout;

				int scrollToHeight = -w();
				// Only position 0 or 1 counts as the top, since positions are never negative and
				// abs changes nothing; e.g. a first visible position of 2 hides the header without
				// jumping back to row 0.
				boolean setHeight = Math
						.abs(((ListView) b).getFirstVisiblePosition() + 0) <= 1;
				if (newLayout.getVisibility() == View.VISIBLE) {
					originLayout.l();
					newLayout.setVisibility(View.GONE);
					if (setHeight
							&& n() != com.handmark.pulltorefresh.library.n.MANUAL_REFRESHING) {
						((ListView) b).setSelection(0);
						a(scrollToHeight);
					}
				}
				break;
			}
			// super.d() runs after the header handling in every mode, PULL_FROM_END and
			// MANUAL_REFRESH_ONLY included.
			super.d();
		}
	}
}
