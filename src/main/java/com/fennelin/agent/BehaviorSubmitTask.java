/*
 * Stores one behavior row in the local "behaviors" table. When the report mode allows, it drains
 * the whole table into one gzip-compressed report and starts BehaviorSubmitThread to send pending
 * reports. All the work runs on the AsyncTask background thread while holding AgentCore.syncLock,
 * so inserts, counts and drains from concurrent tasks do not interleave.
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

final class BehaviorSubmitTask extends AsyncTask {

    private final boolean opFlag;
    private final Context context;
    private final String operation;
    private final String behaviorJson;

    BehaviorSubmitTask(Context context, String operation, String behaviorJson) {
        this.context = context;
        // Always false in this constructor, so every stored op starts with "0-"; for example,
        // operation "login" is stored as "0-login".
        this.opFlag = false;
        this.operation = operation;
        this.behaviorJson = behaviorJson;
    }

    @Override
    protected final Object doInBackground(Object... arg) {
        return storeAndSendBehavior();
    }

    private String storeAndSendBehavior() {
        try {
            synchronized (AgentCore.syncLock) {
                OpenUdid.initOpenUdid(context.getApplicationContext());
                SQLiteDatabase db = context.openOrCreateDatabase("u.db", 0, null);
                db.execSQL("CREATE TABLE IF NOT EXISTS behaviors (_id INTEGER PRIMARY KEY,op TEXT, time TEXT,behavior TEXT)");
                // 存入数据库
                db.execSQL("INSERT INTO behaviors (op,behavior,time)VALUES(?,?,?)", new Object[]{
                        (opFlag ? 1 : 0) + "-" + operation,
                        behaviorJson, System.currentTimeMillis() + ""});
                // 查询数据库中的所有数据的个数
                Cursor cursor = db.rawQuery("SELECT * FROM behaviors", null);
                int count = cursor.getCount();
                SdkUtils.logDebug(AgentCore.TAG + "-submit", "count:" + count);
                boolean sendBehavior = false;
                // Sending is decided after the insert. In NUMBER mode it happens once the row
                // count reaches ReportConfig.maxEventCount; for example, 9 rows and a limit of 10
                // make 10 and trigger it. In WIFI mode it happens on a "wifi" network. Any other
                // mode leaves the rows in place.
                if (ReportConfig.reportMode == ReportMode.NUMBER) {
                    if (count >= ReportConfig.maxEventCount) {
                        sendBehavior = true;
                    }
                } else if (ReportConfig.reportMode == ReportMode.WIFI) {
                    if ("wifi".equals(SdkUtils.getNetworkType(context))) {
                        sendBehavior = true;
                    }
                }
                if (sendBehavior) {
                    ReportWriter reportWriter = new ReportWriter(context);
                    JSONArray behaviorArray = new JSONArray();
                    // 当前数据库总全部拿出来
                    cursor.close();
                    cursor = db.rawQuery("SELECT * FROM behaviors", null);
                    // Each row is deleted right after its object is added. A row whose behavior
                    // text is not valid JSON still yields an object holding the fields set before
                    // the error, and is deleted too.
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        JSONObject behaviorJson = new JSONObject();
                        try {
                            behaviorJson.put("op", cursor.getString(cursor.getColumnIndex("op")));
                            behaviorJson.put("info", new JSONObject(cursor.getString(cursor.getColumnIndex("behavior"))));
                            behaviorJson.put("time", cursor.getString(cursor.getColumnIndex("time")));
                        } catch (JSONException e) {
                            SdkUtils.logError(AgentCore.TAG + "-submit", "", e);
                        }
                        behaviorArray.put(behaviorJson);
                        // 删除数据库的一条数据
                        db.execSQL("DELETE FROM behaviors WHERE _id=?",
                                new Object[]{Integer.valueOf(cursor.getInt(cursor
                                        .getColumnIndex("_id")))});
                    }
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    JSONObject appInfo = AgentCore.buildBehaviorInfo(context, behaviorArray, deviceInfo);
                    SdkUtils.logDebug(AgentCore.TAG + "-submit", appInfo.toString());
                    // Behavior batches are saved with type 4, events with 5 and mobile info with
                    // 0.
                    reportWriter.saveReport(GzipUtils.compress(appInfo.toString()), 4);
                    // Sending runs on a new thread, so this task returns without waiting for it.
                    new BehaviorSubmitThread(this, context).start();
                }
                db.close();
                cursor.close();
            }
        } catch (Exception e) {
            SdkUtils.logError(AgentCore.TAG + "-submit", "", e);
        }
        return null;
    }
}
