package com.fennelin.appsearch.view;

/**
 * 触发加载更多接口
 * */
public interface LoadMoreListener {
	/**
	 * Callbacks to fetch the next page and to retry after a failed load.
	 */
	void onLoadMore();

	void onRetry();
}
