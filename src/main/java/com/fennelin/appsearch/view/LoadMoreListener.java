package com.fennelin.appsearch.view;

/**
 * 触发加载更多接口
 * */
public interface LoadMoreListener {
	/**
	 * Pulling down calls onRefresh, to load from the first page again. The last row coming into
	 * view or a tap on the footer calls onRetry, to load the page not yet loaded.
	 */
	void onRefresh();

	void onRetry();
}
