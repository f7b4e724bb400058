/*
 * Callback registered through super.a in setLoadMoreListener. It re-enables the footer, marks a
 * refresh as requested and then calls onRefresh; onLoadComplete clears refreshRequested again.
 */
package com.fennelin.appsearch.view;

import android.widget.ListView;

final class PullListener implements com.handmark.pulltorefresh.library.j<ListView> {
	final LoadMoreListener callback;
	final FennelinPullToRefreshListView listView;

	PullListener(FennelinPullToRefreshListView listView, LoadMoreListener callback) {
		this.listView = listView;
		this.callback = callback;
	}

	@Override
	public final void a() {
		listView.footerEnabled = true;
		listView.refreshRequested = true;
		callback.onRefresh();
	}
}
