/*
 * Callback that StatsUpdateReceiver invokes when it receives its registered action.
 */
package com.fennelin.appsearch.usercenter;

public interface StatsListener {

	/**
	 *  统计数据（收藏、分享计数）变化时回调
	 */
	void onStatsChanged();
}
