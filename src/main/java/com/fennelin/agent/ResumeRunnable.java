/*
 * Runs on the primary handler thread after an activity resumes. It checks the saved snapshot for a
 * session timeout; on timeout it uploads cached activities, starts an event flush and creates a
 * new session id. If the resumed activity differs from lastActivity, it stores a new activity row
 * with referring and current names and traffic baselines, and resets the start time PauseRunnable
 * uses.
 */
package com.fennelin.agent;

import android.content.Context;
import android.os.Process;

import com.fennelin.analysis.model.ReportRecord;
import com.fennelin.report.store.ActivityReporter;
import com.fennelin.report.util.SdkUtils;
import com.fennelin.report.util.TrafficStatsUtil;

final class ResumeRunnable implements Runnable {
    private final Context context;

    ResumeRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AgentCore.currentActivity = SdkUtils.getContextClassName(context);
        AgentCore.currentPackage = SdkUtils.getPackageNameOrDefault(context);
        SdkUtils.logDebug(AgentCore.TAG + "-postonResume", AgentCore.lastPackage + AgentCore.lastActivity + ":" + AgentCore.currentPackage + AgentCore.currentActivity);
        SdkUtils.logDebug("stats_sdk", "postonResume -------> ");
        ReportRecord record = new ReportRecord();
        // Millis timestamp used as the record id; PauseRunnable updates the row whose id equals
        // getId().
        record.setId(System.currentTimeMillis());
        record.setTime(System.currentTimeMillis() + "");
        // Only a return to the activity saved at pause can time out, since isSessionTimeout
        // compares against the saved "activities".
        if (AgentCore.isSessionTimeout(context, AgentCore.currentActivity)) {
            new ActivityReporter().uploadCachedActivities(context);
            // When lastActivity is non-null and does not contain "fennelin", it is set to the current
            // one, so the check below records no transition for this resume.
            if (AgentCore.lastActivity != null && !AgentCore.lastActivity.contains("fennelin")) {
                AgentCore.lastActivity = AgentCore.currentActivity;
                AgentCore.lastPackage = AgentCore.currentPackage;
            }
            EventAgent.startEventFlush(context);
            AgentCore.sessionId = AgentCore.generateSessionId(context);
        }
        // A null lastActivity, as on the first resume, counts as different, so that resume always
        // records a row.
        if (!AgentCore.currentActivity.equals(AgentCore.lastActivity)) {
            SdkUtils.logDebug(AgentCore.TAG + "-postonResume",
                    AgentCore.lastPackage + AgentCore.lastActivity + ":" + AgentCore.currentPackage + AgentCore.currentActivity);
            // Names are package plus '.' plus class; for example, package "p" and activity "A"
            // give "p.A". With no previous activity the referring name is "".
            record.setReferActivity(AgentCore.lastActivity == null ? "" : AgentCore.lastPackage + '.' + AgentCore.lastActivity);
            record.setCurrentActivity(AgentCore.currentActivity == null ? "" : AgentCore.currentPackage + '.' + AgentCore.currentActivity);
            SdkUtils.logDebug("stats_sdk", record.getReferActivity() + " ---> " + record.getCurrentActivity());
            int currentuid = Process.myUid();
            // Raw counters are stored as baselines, and PauseRunnable later replaces them with the
            // differences.
            record.upTraffic = TrafficStatsUtil.getTxBytes(currentuid);
            record.downTraffic = TrafficStatsUtil.getRxBytes(currentuid);
            new ActivityReporter().saveActivity(context, record);
            try {
                // Creates an id if none exists yet or if the timeout check still holds.
                if (AgentCore.sessionId == null || AgentCore.isSessionTimeout(context, AgentCore.currentActivity)) {
                    AgentCore.sessionId = AgentCore.generateSessionId(context);
                }
            } catch (Exception e) {
                SdkUtils.logError(AgentCore.TAG + "-postonResume", "", e);
            }
            AgentCore.startDate = SdkUtils.getCurrentTime();
            AgentCore.activityStartTime = System.currentTimeMillis();
        }
    }
}
