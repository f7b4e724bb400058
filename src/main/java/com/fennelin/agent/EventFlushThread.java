/*
 * Moves all stored event rows from the app's u2.db database into one gzip-compressed report, on
 * its own thread. run counts the eventinfo rows, turns each row into a JSON object and deletes it,
 * then wraps the array with device details through EventAgent.buildEventJson. The compressed
 * report is saved through ReportWriter and a follow-up thread is started. Every pass, even one
 * with no new events, ends by asking ReportSender to send all waiting reports.
 */
package com.fennelin.agent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.analysis.device.DeviceInfo;
import com.fennelin.sdk.core.report.ReportWriter;
import com.fennelin.report.util.GzipUtils;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.ReportSender;
import com.fennelin.report.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventFlushThread extends Thread {
	private final Context context;

	/**
	 * 事件提交
	 * 
	 * @param context
	 */
	EventFlushThread(final Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		// The whole pass holds EventAgent.syncLock, so reading and deleting eventinfo rows never
		// interleaves with other code that takes the same lock.
		synchronized (EventAgent.syncLock) {
			// The device id is set up before any report body is built.
			OpenUdid.initOpenUdid(this.context.getApplicationContext());

			// CREATE TABLE IF NOT EXISTS lets the first pass, before any event was ever stored,
			// read an empty table instead of failing.
			final SQLiteDatabase db = this.context.openOrCreateDatabase("u2.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS eventinfo (_id INTEGER PRIMARY KEY,event_id TEXT, time TEXT, status TEXT,event_info TEXT)");
			Cursor cs = db.rawQuery("SELECT * FROM eventinfo", null);
			// The count only decides whether a report is built; the rows are read again by a
			// second query.
			int count = cs.getCount();
			cs.close();

			// With no stored events no report is written, but pending reports are still sent at
			// the end.
			if (count > 0) {
				ReportWriter writer = new ReportWriter(context);
				final JSONArray eventinfo = new JSONArray();
				cs = db.rawQuery("SELECT * FROM eventinfo", null);

				for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
					final JSONObject eventJson = new JSONObject();

					try {
						eventJson.put("event_id", cs.getString(cs.getColumnIndex("event_id")));
						eventJson.put("time", cs.getString(cs.getColumnIndex("time")));
						eventJson.put("status", cs.getString(cs.getColumnIndex("status")));
						String paramAttr = cs.getString(cs.getColumnIndex("event_info"));
						// event_info holds JSON object text. Null or empty text leaves
						// event_paralist out, and text that is not valid JSON throws here and
						// lands in the catch below.
						if (paramAttr != null && paramAttr.length() > 0) {
							eventJson.put("event_paralist", new JSONObject(cs.getString(cs.getColumnIndex("event_info"))));
						}
					} catch (final Exception e) {
						// A row whose fields fail to load is still added, possibly partly filled,
						// and is still deleted.
						SdkUtils.logError(EventAgent.TAG + "-submit", "", e);
					}
					eventinfo.put(eventJson);

					// Each row is deleted as soon as it is read, so an event goes into only one
					// report.
					db.execSQL("DELETE FROM eventinfo WHERE _id=?", new Object[] { cs.getInt(cs.getColumnIndex("_id")) });
				}

				final DeviceInfo deviceInfo = new DeviceInfo(context);
				String reportJson = EventAgent.buildEventJson(context, eventinfo, deviceInfo).toString();

				SdkUtils.logDebug("acme_sdk", "event_info = " + reportJson);

				// 5 is the type stored in the report's row in the reports table.
				writer.saveReport(GzipUtils.compress(reportJson), 5);
				new UploadFollowUpThread(this, this.context).start();
			}
			db.close();
			cs.close();

			// This still runs under the lock, so it never overlaps another pass of this thread.
			ReportSender.sendPendingReports(context);
		}
	}
}
