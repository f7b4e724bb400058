/*
 * Callback registered in setLoadMoreListener: while footerEnabled is true it sets the footer to
 * state 2 and calls onRetry, and after disableFooter it does nothing.
 */
package com.fennelin.appsearch.view;

final class PullRefreshListener implements com.handmark.pulltorefresh.library.g {
	final LoadMoreListener callback;
	final FennelinPullToRefreshListView listView;

	PullRefreshListener(FennelinPullToRefreshListView listView, LoadMoreListener callback) {
		this.listView = listView;
		this.callback = callback;
	}

	@Override
	public final void a() {
		if (listView.footerEnabled) {
			listView.footerView.setState(2);
			callback.onRetry();
		}
	}
}
