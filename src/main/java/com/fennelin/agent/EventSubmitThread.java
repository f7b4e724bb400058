/*
 * One-shot thread, started by EventSubmitTask, that sends every pending report through
 * ReportSender.
 */
package com.fennelin.agent;

import android.content.Context;

import com.fennelin.report.util.ReportSender;

final class EventSubmitThread extends Thread {

	private final Context context;
	final EventSubmitTask task;

	EventSubmitThread(EventSubmitTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public final void run() {
		ReportSender.sendPendingReports(context);
	}
}
