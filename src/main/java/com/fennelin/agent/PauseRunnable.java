/*
 * Runs on the primary handler thread after an activity pauses. It closes the open activity row
 * with its use time and traffic deltas, then updates the static session fields and saves their
 * snapshot to shared preferences for isSessionTimeout to read.
 */
package com.fennelin.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.fennelin.analysis.model.ReportRecord;
import com.fennelin.report.store.ReportStore;
import com.fennelin.report.util.SdkUtils;
import com.fennelin.report.util.TrafficStatsUtil;

import java.util.List;

import org.json.JSONObject;

final class PauseRunnable implements Runnable {
    private final Context context;
    private final long duration;

    PauseRunnable(Context context, long duration) {
        this.context = context;
        this.duration = duration;
    }

    @Override
    public final void run() {
        ReportStore store = new ReportStore(context);
        List<ReportRecord> activities = store.getActivities();
        // Only a row still open (no use time since ResumeRunnable saved it) holds the counters at
        // resume; one closed by an earlier pause of the same activity keeps its figures.
        if (activities != null && activities.size() > 0 && "".equals(activities.get(activities.size() - 1).getUseTime())) {
            ReportRecord record = activities.get(activities.size() - 1);
            record.setUseTime(duration + "");
            int currentuid = Process.myUid();
            // The row holds the transmit and receive counters taken at resume, so subtracting
            // gives the bytes used while in front; for example, 5000 at resume and 7500 now give
            // 2500.
            record.upTraffic = TrafficStatsUtil.getTxBytes(currentuid) - record.upTraffic;
            record.downTraffic = TrafficStatsUtil.getRxBytes(currentuid) - record.downTraffic;
            // The update is keyed by the clock-based id that ResumeRunnable gave the record.
            new ReportStore(context).execSql("update activities set activity_use_time= " + record.getUseTime() + " , up = "
                    + record.upTraffic + " , down = " + record.downTraffic + " where id= " + record.getId());
        }
        AgentCore.lastActivity = SdkUtils.getContextClassName(context);
        AgentCore.lastPackage = SdkUtils.getPackageNameOrDefault(context);
        AgentCore.endDate = SdkUtils.getCurrentTime();
        AgentCore.endMillis = System.currentTimeMillis();
        // activityStartTime changes only when a new activity is seen, so this duration spans since
        // that change, while the row's use time covers only the last resume.
        AgentCore.duration = AgentCore.endMillis - AgentCore.activityStartTime + "";
        JSONObject sessionInfo = AgentCore.buildSessionInfo();
        SdkUtils.logDebug(AgentCore.TAG + "-postOnPauseInfo", sessionInfo + "");
        SharedPreferences prefs = context.getSharedPreferences("common_prefs", 0);
        synchronized (AgentCore.prefsLock) {
            // commit writes synchronously, so the snapshot is stored before the next runnable on
            // this thread runs.
            prefs.edit().putString("fennelin_agent_activity", sessionInfo + "").commit();
        }
    }
}
