/*
 * One-shot thread, started by BehaviorSubmitTask after it saves a batch, that sends every pending
 * report through ReportSender.
 */
package com.fennelin.agent;

import android.content.Context;

import com.fennelin.report.util.ReportSender;

final class BehaviorSubmitThread extends Thread {

    private final Context context;
    final BehaviorSubmitTask task;

    BehaviorSubmitThread(BehaviorSubmitTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public final void run() {
        ReportSender.sendPendingReports(context);
    }
}
