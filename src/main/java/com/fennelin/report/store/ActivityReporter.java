/*
 * Turns stored activity records into one gzipped JSON report and starts the upload. saveActivity
 * inserts each record into the activities table through ReportStore. Once the table holds at least
 * ReportConfig.maxEventCount rows, it first builds the stored batch into a report, saves it
 * through ReportWriter, and starts a thread that runs ReportSender.sendPendingReports.
 * uploadCachedActivities does the same for any non-empty batch. Rows are cleared only after the
 * report is saved, so a failed save leaves them for a later batch.
 */
package com.fennelin.report.store;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fennelin.agent.AgentCore;
import com.fennelin.analysis.device.DeviceInfo;
import com.fennelin.analysis.device.PhoneKeys;
import com.fennelin.analysis.model.ReportRecord;
import com.fennelin.report.util.GzipUtils;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.ReportConfig;
import com.fennelin.report.util.SdkUtils;
import com.fennelin.sdk.core.report.ReportWriter;

public class ActivityReporter
{

	private static final String TAG = ActivityReporter.class.getName();

	/**
	 * Wraps the activities array in app, channel, device, network and session fields. If a put
	 * throws JSONException, the keys after it are never added, but the partly built object is
	 * still returned.
	 */
	private static JSONObject buildActivityJson(Context context, JSONArray activities)
	{

		JSONObject jsonObject = new JSONObject();
		DeviceInfo deviceInfo = new DeviceInfo(context);

		try
		{
			jsonObject.put("appkey", SdkUtils.getAppKey(context));
			// 渠道id
			jsonObject.put("cpid", SdkUtils.getChannelId(context));

			// 客户端版本号
			jsonObject.put(PhoneKeys.softVersionKey, deviceInfo.getSoftVersion() == null ? "" : deviceInfo.getSoftVersion());
			jsonObject.put("sdk_version", "1.8");

			// 类型
			jsonObject.put("type", "type_activityinfo");

			// 设备id
			jsonObject.put("phone_udid", OpenUdid.getHashedId("com.fennelin"));

			// 网络类型
			jsonObject.put("currentnetworktype", SdkUtils.getNetworkType(context));
			// 网关ip
			jsonObject.put("gatewayip", SdkUtils.getGatewayIp(context));

			// 运营商类型
			jsonObject.put(PhoneKeys.apnKey, deviceInfo.getNetworkOperator() == null ? "" : deviceInfo.getNetworkOperator());

			// cityKey holds the saved city address, or an empty string when there is none.
			jsonObject.put(PhoneKeys.cityKey, DeviceInfo.getCityAddress(context) == null ? "" : DeviceInfo.getCityAddress(context));

			// phone_esid
			jsonObject.put("phone_esid", AgentCore.getSessionId(context));

			jsonObject.put("activities", activities);

			// 包名
			jsonObject.put("package_name", SdkUtils.getPackageNameOrDefault(context));
			// 上次下载渠道id
			jsonObject.put("last_cpid", SdkUtils.getLastChannel(context) == null ? "" : SdkUtils.getLastChannel(context));

			// 手机操作系统
			jsonObject.put("os", "android");
		} catch (JSONException e)
		{
			SdkUtils.logError(TAG + "-getBehaviorInfoJSONString", "", e);
		}

		return jsonObject;
	}

	/**
	 * 将缓存的统计数据生成报告并保存
	 * 
	 * @param context
	 * @param list
	 * @return 是否保存成功
	 */
	private static boolean saveActivityReport(Context context, List<ReportRecord> list)
	{

		JSONArray activitiesJson = new JSONArray();
		// Each record becomes one object, with the traffic values written as strings. A
		// JSONException on one record is logged, and the partly filled object is still appended.
		for (ReportRecord record : list)
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("time", record.getTime());

				jsonObject.put("refer_activity", record.getReferActivity());
				jsonObject.put("current_activity", record.getCurrentActivity());
				jsonObject.put("activity_use_time", record.getUseTime());
				try {
					jsonObject.put("up_traffic", String.valueOf(record.upTraffic));
				} catch (Exception e) {
					SdkUtils.logErrorMessage("fennelin_sdk", e.getMessage());
				}
				try {
					jsonObject.put("down_traffic", String.valueOf(record.downTraffic));
				} catch (Exception e) {
					SdkUtils.logError(TAG + "-makeActivityReport", "", e);
				}
			} catch (JSONException e)
			{
				SdkUtils.logError(TAG + "-makeActivityReport", "", e);
			}
			activitiesJson.put(jsonObject);
		}
		JSONObject jsonObject = buildActivityJson(context, activitiesJson);
		ReportWriter writer = new ReportWriter(context);
		String content = jsonObject.toString();
		SdkUtils.logErrorMessage("fennelin_sdk", "activity --> " + jsonObject.toString());
		// The JSON text is gzip-compressed before ReportWriter stores it with type code 3. The
		// result decides whether the caller clears the cached rows.
		return writer.saveReport(GzipUtils.compress(content), 3);
	}

	/**
	 * Flushes the cached records however few there are. It does nothing when getActivities returns
	 * null, either because the table is empty or because it cannot be opened.
	 */
	public final void uploadCachedActivities(Context context)
	{
		List<ReportRecord> list = new ReportStore(context).getActivities();
		if (!((list == null) || (list.isEmpty())))
		{
			boolean isSave = saveActivityReport(context, list);
			// 保存失败，则不重发
			if (isSave)
			{
				// The thread reads only the reports table, so clearing activities right after
				// starting it does not change what it uploads.
				ActivityCacheThread activityCacheThread = new ActivityCacheThread(this, context);
				activityCacheThread.start();
				new ReportStore(context).clearActivities();
			}
		}
	}

	/**
	 * Example with a limit of 50: a call that finds 50 rows reports and deletes them, then inserts
	 * the new record as the only row, so it goes in the next batch. If saving fails, the 50 rows
	 * stay and the new one makes 51, and the next call tries the flush again. Below the limit, the
	 * call only logs the count and inserts.
	 */
	public final void saveActivity(Context context, ReportRecord report)
	{

		List<ReportRecord> list = new ReportStore(context).getActivities();
		if (!((list == null) || (list.isEmpty())) && (list.size() >= ReportConfig.maxEventCount))
		{
			SdkUtils.logDebug("fennelin_sdk", "alist.size = " + list.size());
			boolean isSave = saveActivityReport(context, list);
			// 保存失败，则不重发
			if (isSave)
			{
				ActivityUploadThread activityUploadThread = new ActivityUploadThread(this, context);
				activityUploadThread.start();
				new ReportStore(context).clearActivities();
			}
		} else
		{
			if (list == null)
			{
				SdkUtils.logDebug("fennelin_sdk", "alist.size = null");
			} else
			{
				SdkUtils.logDebug("fennelin_sdk", "alist.size = " + list.size());

			}

		}
		// 以绑定参数写入，避免记录中的引号破坏sql
		new ReportStore(context).execSql("insert into activities values(?, ?, ?, ?, ?, ?, ?);", new Object[] {
				report.getId(), String.valueOf(report.getTime()), String.valueOf(report.getCurrentActivity()),
				String.valueOf(report.getReferActivity()), String.valueOf(report.getUseTime()), String.valueOf(report.upTraffic),
				String.valueOf(report.downTraffic) });
	}
}
