package com.fennelin.report.store;

import android.content.Context;

import com.fennelin.report.util.ReportSender;

/**
 * 统计的线程，去发送缓存的统计数据
 *
 */
final class ActivityCacheThread extends Thread
{
    final ActivityReporter activityReporter;

    /** 上下文 */
	private final Context context;

	/**
	 * 统计的线程，去发送缓存的统计数据
	 * 
	 * @param context
	 *        上下文
	 * @param activityReporter 所属的ActivityReporter
	 */
	ActivityCacheThread(ActivityReporter activityReporter, Context context)
	{
		this.activityReporter = activityReporter;
		this.context = context;
	}

	@Override
	public final void run()
	{
		// Sends pending reports in the background, because each one may wait on the network and on
		// up to two 5-second retry pauses.
		// 发送
		ReportSender.sendPendingReports(context);
	}
}
