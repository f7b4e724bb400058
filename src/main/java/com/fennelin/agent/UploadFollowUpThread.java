/*
 * A worker thread whose run passes the stored context to ReportSender.sendPendingReports; run
 * never uses the stored flush thread.
 */
package com.fennelin.agent;

import android.content.Context;

import com.fennelin.report.util.ReportSender;

final class UploadFollowUpThread extends Thread {
	final EventFlushThread flushThread;
	private final Context context;

	UploadFollowUpThread(EventFlushThread flushThread, Context context) {
		this.flushThread = flushThread;
		this.context = context;
	}

	@Override
	public final void run() {
		ReportSender.sendPendingReports(context);
	}
}
