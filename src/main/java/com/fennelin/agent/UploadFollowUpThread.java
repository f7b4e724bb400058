package com.fennelin.agent;

import android.content.Context;

import com.fennelin.report.util.ReportSender;

/**
 * Sends pending reports on a separate thread, started right after a new report is saved.
 */
final class UploadFollowUpThread extends Thread {
	final EventSubmitThread2 uploader;
	private final Context context;

	UploadFollowUpThread(EventSubmitThread2 uploader, Context context) {
		this.uploader = uploader;
		this.context = context;
	}

	@Override
	public final void run() {
		new ReportSender();
		ReportSender.sendPendingReports(context);
	}
}
