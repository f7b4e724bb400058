/*
 * Submits a device-information report when none has been sent yet, when the channel read from
 * assets differs from the saved one, or when the app version name changed. It runs on the primary
 * handler thread under AgentCore.syncLock, so it does not interleave with behavior or event
 * storage.
 */
package com.fennelin.agent;

import android.content.Context;

import com.fennelin.analysis.device.DeviceInfo;
import com.fennelin.sdk.core.report.ReportWriter;
import com.fennelin.report.util.GzipUtils;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.ReportSender;
import com.fennelin.report.util.SdkUtils;

import org.json.JSONObject;

final class MobileInfoSubmitTask implements Runnable {

    private final Context context;

    MobileInfoSubmitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (AgentCore.syncLock) {
            try {
                String readChannelId = SdkUtils.readChannelFromAssets(context);
                // Compared with the values saved by the previous submission; for example, saved
                // "A" and asset "B" make newChannel true.
                boolean newChannel = !SdkUtils.getPreChannel(context).equals(readChannelId);
                boolean newVersion = !SdkUtils.getPreAppVersion(context).equals(SdkUtils.getVersionName(context));
                if (!SdkUtils.hasMobileInfoFlag(context) || newChannel || newVersion) {
                    OpenUdid.initOpenUdid(context.getApplicationContext());
                    if (newChannel) {
                        SdkUtils.logDebug("stats_sdk", "渠道id发生改变：");
                        // The old pre-channel is copied to last channel before savePreChannel
                        // overwrites it. With "A" saved and "B" read, last becomes "A" while pre
                        // and current become "B".
                        SdkUtils.saveLastChannel(context, SdkUtils.getPreChannel(context));
                        SdkUtils.savePreChannel(context, readChannelId);
                        SdkUtils.saveChannel(context, readChannelId);
                    }
                    if (newVersion) {
                        SdkUtils.logDebug("stats_sdk", "版本发生改变：");
                        SdkUtils.savePreAppVersion(context, SdkUtils.getVersionName(context));
                    }
                    JSONObject mobileInfo = new DeviceInfo(context).buildInfoJson();
                    ReportWriter reportWriter = new ReportWriter(context);
                    String reportJsonString = mobileInfo.toString();
                    SdkUtils.logDebug("stats_sdk", "提交mobileInfo");
                    SdkUtils.logDebug("stats_sdk", "mobileInfo ---> " + reportJsonString);
                    // The flag is set only when saveReport returns true, so while it stays unset a
                    // later call submits again. Pending reports are sent right away.
                    if (reportWriter.saveReport(GzipUtils.compress(reportJsonString), 0)) {
                        ReportSender.sendPendingReports(context);
                        SdkUtils.setMobileInfoFlag(context);
                    }
                }
            } catch (Exception e) {
                SdkUtils.logError(AgentCore.TAG + "-submitMobileInfo", "", e);
            }
        }
    }

}
