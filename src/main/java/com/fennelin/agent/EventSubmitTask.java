/*
 * Stores one event row in the "eventinfo" table. When the report mode allows, it drains all rows
 * into one gzip-compressed report and starts EventSubmitThread to send pending reports. It runs on
 * the AsyncTask background thread under EventAgent.syncLock, which as initialized is the same
 * monitor as AgentCore.syncLock, so it does not interleave with behavior storage or mobile info
 * submission.
 */
package com.fennelin.agent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.fennelin.analysis.device.DeviceInfo;
import com.fennelin.sdk.core.report.ReportWriter;
import com.fennelin.report.util.GzipUtils;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.ReportConfig;
import com.fennelin.report.util.ReportMode;
import com.fennelin.report.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventSubmitTask extends AsyncTask {

	private final Context context;
	private final String eventId;
	private final String status;
	private final String eventInfo;

	EventSubmitTask(Context context, String eventId, String status,
			String eventInfo) {
		this.context = context;
		this.eventId = eventId;
		this.status = status;
		this.eventInfo = eventInfo;
	}

	@Override
	protected final Object doInBackground(Object... arg) {
		return storeAndSendEvent();
	}

	private String storeAndSendEvent() {
		try {
			synchronized (EventAgent.syncLock) {
				OpenUdid.initOpenUdid(context.getApplicationContext());
				SQLiteDatabase db = context.openOrCreateDatabase("u2.db", 0,
						null);
				// A database file of its own, separate from the behaviors one. Time is kept as a
				// string of epoch millis.
				db.execSQL("CREATE TABLE IF NOT EXISTS eventinfo (_id INTEGER PRIMARY KEY,event_id TEXT, time TEXT, status TEXT,event_info TEXT)");
				db.execSQL(
						"INSERT INTO eventinfo (event_id,time,status,event_info)VALUES(?,?,?,?)",
						new Object[] { eventId,
								System.currentTimeMillis() + "", status,
								eventInfo });
				Cursor cursor = db.rawQuery("SELECT * FROM eventinfo", null);
				int count = cursor.getCount();
				SdkUtils.logDebug(EventAgent.TAG + "-submit", "count:" + count);
				boolean sendEvent = false;
				// Same rule as for behaviors: in NUMBER mode send once rows reach
				// ReportConfig.maxEventCount, in WIFI mode send on a "wifi" network, otherwise
				// keep the rows.
				if (ReportConfig.reportMode == ReportMode.NUMBER) {
					if (count >= ReportConfig.maxEventCount) {
						sendEvent = true;
					}
				} else if (ReportConfig.reportMode == ReportMode.WIFI) {
					if ("wifi".equals(SdkUtils.getNetworkType(context))) {
						sendEvent = true;
					}
				}
				if (sendEvent) {
					ReportWriter reportWriter = new ReportWriter(context);
					JSONArray eventArray = new JSONArray();
					// 当前数据库总全部拿出来
					cursor.close();
					cursor = db.rawQuery("SELECT * FROM eventinfo", null);
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						JSONObject eventJson = new JSONObject();
						try {
							eventJson.put("event_id", cursor.getString(cursor
									.getColumnIndex("event_id")));
							eventJson.put("time", cursor.getString(cursor
									.getColumnIndex("time")));
							eventJson.put("status", cursor.getString(cursor
									.getColumnIndex("status")));
							String event_info = cursor.getString(cursor
									.getColumnIndex("event_info"));
							// Empty parameter text, as submitEvent produces for a missing map,
							// skips "event_paralist". Text that does not parse as a JSON object
							// leaves the event without it.
							if (event_info != null && event_info.length() > 0) {
								eventJson.put("event_paralist", new JSONObject(cursor.getString(cursor
												.getColumnIndex("event_info"))));
							}
						} catch (JSONException e) {
							SdkUtils.logError(EventAgent.TAG + "-submit", "", e);
						}
						// The row is deleted right after its object is added, even if building
						// that object stopped part way.
						eventArray.put(eventJson);
						// 删除数据库的一条数据
						db.execSQL("DELETE FROM eventinfo WHERE _id=?",
								new Object[] { Integer.valueOf(cursor
										.getInt(cursor.getColumnIndex("_id"))) });
					}
					DeviceInfo deviceInfo = new DeviceInfo(context);
					JSONObject appInfo = EventAgent.buildEventJson(context, eventArray,
							deviceInfo);
					String reportJsonString = appInfo.toString();
					SdkUtils.logDebug("stats_sdk", "event_info = " + reportJsonString);
					// Saved with type 5, where behavior batches use 4 and mobile info 0.
					reportWriter.saveReport(
							GzipUtils.compress(appInfo.toString()),
							5);
					new EventSubmitThread(this, context).start();
				}
				db.close();
				cursor.close();
			}
		} catch (Exception e) {
			SdkUtils.logError(EventAgent.TAG + "-submit", "", e);
		}
		return null;
	}
}
