package com.fennelin.report.store;

import android.content.Context;

import com.fennelin.report.util.ReportSender;

/**
 * 统计的线程，去发送缓存的统计数据
 *
 */
final class ActivityUploadThread extends Thread {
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
	ActivityUploadThread(ActivityReporter activityReporter, Context context)
	{
		this.activityReporter = activityReporter;
		this.context = context;
	}

	@Override
	public final void run()
	{
		// Runs the upload off the caller's thread; each report can block on the network plus up to
		// 10 seconds of retry pauses.
		// 发送
		ReportSender.sendPendingReports(context);
	}
}
