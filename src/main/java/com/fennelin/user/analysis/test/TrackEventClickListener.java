/*
 * Each click fills MainActivity's shared params with one counter-tagged entry, then submits
 * "test_event". It then saves a default ReportRecord through ActivityReporter and requests a
 * mobile-info report.
 */
package com.fennelin.user.analysis.test;

import android.view.View;

import com.fennelin.agent.AgentCore;
import com.fennelin.agent.EventAgent;
import com.fennelin.analysis.model.ReportRecord;
import com.fennelin.report.store.ActivityReporter;

final class TrackEventClickListener implements View.OnClickListener {
	final MainActivity activity;
	TrackEventClickListener(MainActivity act) {
		this.activity = act;
	}
	public final void onClick(View v) {
		activity.eventParams.clear();
		// Reads the counter before it is incremented: the first click sends "sdk测试_0", the second
		// "sdk测试_1".
		activity.eventParams.put("sdk测试", "sdk测试_" + activity.clickCount);
		
		activity.clickCount=activity.clickCount+1;
		
		// Passes the activity itself, while the two calls below use the application context.
		EventAgent.submitEvent(activity, "test_event", "0", activity.eventParams);
		// Left at defaults: id -1, time and both activities null, use time empty.
		ReportRecord record=new ReportRecord();
		new ActivityReporter().saveActivity(activity.getApplicationContext(), record);
		AgentCore.reportMobileInfo(activity.getApplicationContext());
	}
}
