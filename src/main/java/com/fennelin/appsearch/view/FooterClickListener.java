/*
 * Turns a click on the list's footer into a retry call on the LoadMoreListener passed to
 * setLoadMoreListener.
 */
package com.fennelin.appsearch.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	final LoadMoreListener callback;
	final FennelinPullToRefreshListView listView;

	FooterClickListener(FennelinPullToRefreshListView listView, LoadMoreListener callback) {
		this.listView = listView;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		// Only footer states 3, 5 and 1 react; the footer is set to state 2 before onRetry, the
		// same step PullRefreshListener takes.
		if (listView.footerView.getState() == 3
				|| listView.footerView.getState() == 5
				|| listView.footerView.getState() == 1) {
			listView.footerView.setState(2);
			callback.onRetry();
		}
	}
}
