/*
 * Entry point for custom events. submitEvent turns the optional parameter map into a JSON string
 * and starts EventSubmitTask, which stores it and packs batches with the envelope from
 * buildEventJson. ResumeRunnable calls startEventFlush to start an EventFlushThread when a session
 * times out.
 */
package com.fennelin.agent;

import android.content.Context;
import android.os.HandlerThread;

import com.fennelin.analysis.device.DeviceInfo;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.SdkUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAgent {
	static final String TAG = EventAgent.class.getName();

	/**
	 * Same interned "lock" literal as AgentCore.syncLock, so event and behavior storage share one
	 * monitor.
	 */
	public static String syncLock = "lock"; // 独占锁

	private static String cachedSession = null;

	private EventAgent() {
		HandlerThread handlerThread = new HandlerThread("StatsAgent");
		handlerThread.start();
	}

	/**
	 * 启动上传线程
	 * 
	 * @param context
	 */
	public static void startEventFlush(Context context) {
		new EventFlushThread(context).start();
	}

	/**
	 * 发送事件统计信息
	 * 
	 * @param context
	 * @param eventId
	 * @param status
	 * @param eventInfo
	 *            事件参数，可为null
	 */
	public static void submitEvent(Context context, String eventId,
			String status, Map<String, String> eventInfo) {
		// A null or empty map becomes "" rather than "{}", and EventSubmitTask then leaves out
		// "event_paralist" for that event.
		try {
			JSONObject eventInfoObj = new JSONObject();
			String event_info = "";
			if (eventInfo != null && eventInfo.size() > 0) {
				eventInfoObj = new JSONObject(eventInfo);
				event_info = eventInfoObj.toString();
			}
			try {
				SdkUtils.logDebug("stats_sdk", "submit --> event_info = "
						+ event_info);
				new EventSubmitTask(context, eventId, status, event_info)
						.execute("");
			} catch (Exception e) {
				SdkUtils.logError(TAG + "-submit", "", e);
			}
		} catch (Exception e) {
			SdkUtils.logError(TAG + "-submitUserBehavior", "", e);
		}
	}

	/**
	 * Builds the event batch envelope of type "type_eventinfo" with the array under "events".
	 * Unlike buildBehaviorInfo, it adds the gateway IP and has no IMEI, IMSI, MAC or session id.
	 * Operator and last channel fall back to "", while a null package name drops "package_name",
	 * since org.json removes keys put with null.
	 */
	static JSONObject buildEventJson(Context context, JSONArray array,
			DeviceInfo deviceInfo) {
		// 获取json字符串
		JSONObject appInfo = new JSONObject();
		try {
			appInfo.put("events", array);
			appInfo.put("type", "type_eventinfo");
			appInfo.put("currentnetworktype", SdkUtils.getNetworkType(context));
			appInfo.put("cpid", SdkUtils.getChannelId(context));
			appInfo.put("phone_softversion", deviceInfo.getSoftVersion());
			appInfo.put("appkey", SdkUtils.getAppKey(context));
			appInfo.put("phone_city", DeviceInfo.getCityAddress(context));
			appInfo.put("sdk_version", "1.8");
			appInfo.put("phone_udid", OpenUdid.getHashedId("com.fennelin"));
			appInfo.put("gatewayip", SdkUtils.getGatewayIp(context));
			appInfo.put("phone_apn",
					deviceInfo.getNetworkOperator() == null ? "" : deviceInfo.getNetworkOperator());
			appInfo.put("package_name", deviceInfo.getPackageName());
			appInfo.put("last_cpid", SdkUtils.getLastChannel(context) == null ? "" : SdkUtils.getLastChannel(context));
			appInfo.put("os", "android");
		} catch (JSONException e) {
			SdkUtils.logError(TAG + "-getBehaviorInfoJSONString", "", e);
		}
		return appInfo;
	}
}
