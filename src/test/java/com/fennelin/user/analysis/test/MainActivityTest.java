/*
 * Drives the analytics screens MainActivity and GotoActivity through button taps and lifecycle
 * steps. It checks what the agent keeps in its u.db and u2.db databases and what reaches
 * StubServer. Each test starts with the agent's static page state cleared, a fresh server and a
 * set-up MainActivity. Helpers read the results: sent parses the distinct report bodies the server
 * kept, filtered by their "type" field; rows counts table rows, giving 0 when the file or table is
 * missing; page reads the last activities row; next moves between activities as the system would.
 * An empty reports table is taken to mean every pending upload has gone.
 */
package com.fennelin.user.analysis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.agent.AgentCore;
import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.ReportConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;

import localserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The analytics test screen: each button and page visit, through the agent, to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        AgentCore.lastActivity = null; // the agent's page state is static: a new process starts without it
        Host.freshServer();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Button 1, ten taps: device info once per install, then the tenth event flushes all ten in one report. */
    @Test
    public void trackEventSendsDeviceInfoOnceAndTenEvents() throws Exception {
        // Ten taps of button 1, one event each.
        for (int i = 0; i < 10; i++) {
            tap(main.get(), R.style.AppBaseTheme);
        }
        // Waits for both report types and for the reports table to be empty, meaning no upload is
        // still pending.
        assertTrue(Host.waitFor(() -> sent("type_eventinfo").size() > 0 && sent("type_mobileinfo").size() > 0
                && rows("u.db", "reports") == 0));
        List<JSONObject> info = sent("type_mobileinfo");
        // Device info must be sent exactly once, not once per event.
        assertEquals(1, info.size());
        // phone_udid is the hashed id under the "com.fennelin" key, the same rule OpenUdidTest
        // checks.
        assertEquals(OpenUdid.getHashedId("com.fennelin"), info.get(0).getString("phone_udid"));
        assertEquals("local-fennelin-key", info.get(0).getString("appkey"));
        JSONArray events = sent("type_eventinfo").get(0).getJSONArray("events");
        assertEquals(10, events.length());
        for (int i = 0; i < 10; i++) {
            assertEquals("test_event", events.getJSONObject(i).getString("event_id"));
            // Each event carries its tap's index in its parameter value, in tap order.
            assertEquals("sdk测试_" + i, events.getJSONObject(i).getJSONObject("event_paralist").getString("sdk测试"));
        }
        // The flushed events must also leave u2.db.
        assertEquals(0, rows("u2.db", "eventinfo"));
    }

    /** Button 2 (value, end, begins, map) twice makes the tenth row; button 4 adds 50 more, five reports. */
    @Test
    public void logButtonsSendBehaviours() throws Exception {
        tap(main.get(), R.style.com_sina_weibo_sdk_loginview_silver_style);
        tap(main.get(), R.style.com_sina_weibo_sdk_loginview_silver_style);
        // Two taps of button 2 must fill exactly one report and leave nothing queued.
        assertTrue(Host.waitFor(() -> sent("type_behaviorinfo").size() == 1 && rows("u.db", "reports") == 0));
        assertEquals("local", sent("type_behaviorinfo").get(0).getString("cpid")); // the channel asset after its "="
        JSONArray first = sent("type_behaviorinfo").get(0).getJSONArray("behavior");
        // Rows are checked by position; reordering the logging calls moves them.
        assertEquals(10, first.length());
        assertEquals("0-MainActivity.onCreate", first.getJSONObject(0).getString("op"));
        assertEquals("0-onEventEnd-end", first.getJSONObject(1).getString("op"));
        assertEquals("0-MainActivity.onCreate-begin", first.getJSONObject(3).getString("op"));
        JSONObject map = first.getJSONObject(4).getJSONObject("info");
        // The map row keeps its number and its nested values object as JSON.
        assertEquals(1, map.getInt("data"));
        assertEquals("value002", map.getJSONObject("values").getString("002"));

        tap(main.get(), R.style.label_txt);
        // Button 4's 50 rows make five more reports, six in all, so each report holds ten rows.
        assertTrue(Host.waitFor(() -> sent("type_behaviorinfo").size() == 6 && rows("u.db", "reports") == 0));
        String all = sent("type_behaviorinfo").toString();
        for (int i = 0; i < 50; i++) {
            // Quoted, so one label cannot match inside another, such as 初始化1 inside 初始化10.
            assertTrue(all.contains("\"初始化" + i + "\""));
        }
        // Every behaviour row must have left the local table once sent.
        assertEquals(0, rows("u.db", "behaviors"));
    }

    /** To GotoActivity by an intent (nothing on the screen opens it) and its button back, five times: the eleventh page sends the first ten. */
    @Test
    public void gotoAndBackSendsThePageVisits() throws Exception {
        // Each pass adds a MainActivity and a GotoActivity visit. With the first page that makes
        // eleven: ten are sent and one row is left.
        for (int i = 0; i < 5; i++) {
            main.get().startActivity(new Intent(main.get(), GotoActivity.class));
            ActivityController<GotoActivity> go = next(main, GotoActivity.class);
            tap(go.get(), R.style.AppBaseTheme);
            main = next(go, MainActivity.class);
        }
        // Besides the upload, exactly one page row must stay behind.
        assertTrue(Host.waitFor(() -> sent("type_activityinfo").size() > 0 && rows("u.db", "reports") == 0
                && rows("u.db", "activities") == 1));
        JSONObject report = sent("type_activityinfo").get(0);
        JSONArray pages = report.getJSONArray("activities");
        assertEquals(10, pages.length());
        for (int i = 0; i < 10; i++) {
            JSONObject page = pages.getJSONObject(i);
            // Pages alternate starting from MainActivity, and each refers to the page before it;
            // the first has an empty referrer.
            String at = "com.fennelin.appsearch." + (i % 2 == 0 ? "MainActivity" : "GotoActivity");
            String from = i == 0 ? "" : "com.fennelin.appsearch." + (i % 2 == 0 ? "GotoActivity" : "MainActivity");
            assertEquals(at, page.getString("current_activity"));
            assertEquals(from, page.getString("refer_activity"));
            assertTrue(Long.parseLong(page.getString("activity_use_time")) >= 0);
        }
        // The report carries the session id the agent is still using.
        assertEquals(AgentCore.getSessionId(app), report.getString("phone_esid"));
    }

    /** The same page paused, shown again and paused: its row keeps the first pause's use time and bytes. */
    @Test
    public void samePageShownAgainKeepsItsFigures() throws Exception {
        // Lets time pass so the first pause records a use time of at least 1000.
        Host.settle(1000);
        main.pause();
        // The pause is finished once the agent has written its page state to preferences.
        assertTrue(Host.waitFor(() -> app.getSharedPreferences("common_prefs", 0).contains("fennelin_agent_activity")));
        String[] first = page();
        assertTrue(Long.parseLong(first[0]) >= 1000);
        // A copy of the state lets the second pause be detected when it changes.
        String saved = app.getSharedPreferences("common_prefs", 0).getString("fennelin_agent_activity", null);
        main.resume();
        main.pause();
        // Waits until the second pause has rewritten the state before reading the row again.
        assertTrue(Host.waitFor(() -> !saved.equals(app.getSharedPreferences("common_prefs", 0).getString("fennelin_agent_activity", null))));
        // The row keeps the figures from the first pause.
        assertEquals(Arrays.asList(first), Arrays.asList(page()));
    }

    /** The same page back after the session timeout: waiting pages and events go at once, in a new session. */
    @Test
    public void backAfterSessionTimeoutFlushesPagesAndEvents() throws Exception {
        tap(main.get(), R.style.AppBaseTheme);
        main.pause();
        // Only waits here; the result is not asserted.
        Host.waitFor(() -> app.getSharedPreferences("common_prefs", 0).contains("fennelin_agent_activity"));
        String session = AgentCore.getSessionId(app);
        long timeout = ReportConfig.timeoutMillis;
        // A timeout of 0 makes this resume count as past the timeout. The finally block restores
        // the static so other tests keep the normal value.
        ReportConfig.timeoutMillis = 0;
        try {
            main.resume();
            assertTrue(Host.waitFor(() -> sent("type_eventinfo").size() > 0 && sent("type_activityinfo").size() > 0
                    && rows("u.db", "reports") == 0 && rows("u.db", "activities") == 0));
        } finally {
            ReportConfig.timeoutMillis = timeout;
        }
        // Only the single event from before the pause is sent.
        assertEquals(1, sent("type_eventinfo").get(0).getJSONArray("events").length());
        // The waiting pages go with the old session's id, while the agent moves on to a new one.
        assertEquals(session, sent("type_activityinfo").get(0).getString("phone_esid"));
        assertNotEquals(session, AgentCore.getSessionId(app));
        assertEquals(0, rows("u2.db", "eventinfo"));
    }

    /** With the stand-in down the report and its file stay; the next upload sends it with the new one. */
    @Test
    public void reportsWaitWhileServerIsDown() throws Exception {
        StubServer.stop();
        // Two taps make ten rows, so one report is queued while the server is down.
        tap(main.get(), R.style.com_sina_weibo_sdk_loginview_silver_style);
        tap(main.get(), R.style.com_sina_weibo_sdk_loginview_silver_style);
        assertTrue(Host.waitFor(() -> rows("u.db", "reports") == 1));
        Host.settle(11000); // three tries, 5 s apart
        assertEquals(1, rows("u.db", "reports"));
        SQLiteDatabase db = db("u.db");
        // The reports row holds the path of the gzipped JSON kept for that report.
        File file = new File(DatabaseUtils.stringForQuery(db, "select path from reports", null));
        db.close();
        String kept;
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            kept = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("behavior").toString();
        }
        // That body must not have reached the server.
        assertFalse(received(kept));

        StubServer.start();
        // A new report brings about the upload, and the kept one goes with it.
        tap(main.get(), R.style.com_sina_weibo_sdk_loginview_silver_style);
        tap(main.get(), R.style.com_sina_weibo_sdk_loginview_silver_style);
        assertTrue(Host.waitFor(() -> received(kept) && rows("u.db", "reports") == 0));
        // Once sent, the kept file is deleted along with its row.
        assertFalse(file.exists());
    }

    private static boolean received(String behavior) {
        for (JSONObject r : sent("type_behaviorinfo")) {
            // Reports are matched by their behaviour array's JSON text.
            if (r.optJSONArray("behavior").toString().equals(behavior)) {
                return true;
            }
        }
        return false;
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Follows the intent the activity started, as Android would: this one pauses, the next one shows. */
    private static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        // Consumes the intent the activity started; it must be aimed at the expected class.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pause, then build the next activity, then stop, in the order the system uses, so the
        // agent sees the page change the way it would on a device.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        return to;
    }

    /** The distinct reports of this type that the stand-in received, in arrival order. */
    private static List<JSONObject> sent(String type) {
        List<JSONObject> out = new ArrayList<>();
        // LinkedHashSet drops identical bodies and keeps the first arrival order.
        for (String r : new LinkedHashSet<>(StubServer.REPORTS)) {
            try {
                JSONObject json = new JSONObject(r);
                if (type.equals(json.getString("type"))) {
                    out.add(json);
                }
            } catch (org.json.JSONException e) {
                // A body that is not JSON fails the test.
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** The last page row's use time, up and down. */
    private String[] page() {
        SQLiteDatabase db = db("u.db");
        try (Cursor c = db.rawQuery("select activity_use_time, up, down from activities", null)) {
            c.moveToLast();
            return new String[] {c.getString(0), c.getString(1), c.getString(2)};
        } finally {
            db.close();
        }
    }

    private SQLiteDatabase db(String name) {
        // Opened read-only so the tests never change the agent's data.
        return SQLiteDatabase.openDatabase(app.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private long rows(String name, String table) {
        if (!app.getDatabasePath(name).exists()) {
            return 0;
        }
        SQLiteDatabase db = db(name);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } catch (RuntimeException e) {
            // Opening a missing table throws a SQLiteException, which is a RuntimeException.
            return 0; // the table is not made yet
        } finally {
            db.close();
        }
    }
}
