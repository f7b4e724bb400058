/*
 * Tests the user centre's shared-apps list. One test checks that the user's installed apps are
 * uploaded on first sign-in and that share and unshare reach the server. The other shows another
 * user's shared apps, which can be opened when installed, shown in detail, downloaded or refused
 * for a bad address, with paging. button scrolls a row into view and returns its action button,
 * and toast polls for a toast by its prefix.
 */
package com.fennelin.appsearch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.bean.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterAppsTest {

    /**
     * Shared by both tests for reading preferences and the activities started through the
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static TextView button(ListView list, int row) {
        // setSelection puts row at the top, so row minus the first visible position is its child
        // index once the 50 ms settle has laid it out.
        list.setSelection(row);
        Host.settle(50);
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.btn_share);
    }

    private static boolean toast(String text) {
        // String.valueOf makes a missing toast read as null text, so polling continues instead of
        // throwing.
        return Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    @Test
    public void firstSignInUploadsThenShareAndUnshareReachTheServer() throws Exception {
        Host.freshServer();
        TestUser.install(false, "org.sample.weather", "W", "org.sample.ledger", "L", "com.local.only", "O");
        Host.newProcess();
        MainAct main = Robolectric.buildActivity(MainAct.class, TestUser.signIn(null, "7007")).setup().get();
        // The URL uses the esuid that sign-in stored under userCenter, so it lists this user's
        // shared apps; 0 is only the default when nothing was stored.
        String shared = "http://share.example:8000/user/shareapps.json?aid=-1&filter=0&esuid="
                + app.getSharedPreferences("userCenter", 0).getLong("esuid", 0);
        ListView list = main.findViewById(R.id.share_app_lv);
        // Both must hold: the server has received the upload, the local-only package included, and
        // the list shows all three rows.
        assertTrue(Host.waitFor(() -> TestUser.server(shared, null).contains("com.local.only") && list.getChildCount() == 3));
        // Row 0's package is kept to look it up in the server's list after each toggle.
        String pkg = ((AppInfo) list.getItemAtPosition(0)).packageName;
        assertEquals("取消分享", button(list, 0).getText().toString());
        button(list, 0).performClick();
        // Unsharing asks for confirmation, while sharing again just below needs no dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(toast("取消成功"));
        assertFalse(TestUser.server(shared, null).contains(pkg));
        assertEquals("分享", button(list, 0).getText().toString());
        button(list, 0).performClick();
        assertTrue(toast("开启成功"));
        assertTrue(TestUser.server(shared, null).contains(pkg));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // A row click starts an activity carrying that row's package in the pkg extra.
        assertEquals(((AppInfo) list.getItemAtPosition(1)).packageName, shadowOf(app).getNextStartedActivity().getStringExtra("pkg"));
    }

    @Test
    public void anotherUsersAppsPageOpenAndDownload() throws Exception {
        Host.freshServer();
        TestUser.install(false, "org.sample.camera", "C");
        Host.newProcess();
        // Builds eleven entries, x.t and then x.t1 to x.t10, for the apps array uploaded for user
        // 1002.
        String more = "{\"pkg\":\"x.t\"}";
        for (int i = 1; i < 11; i++) {
            more += ",{\"pkg\":\"x.t" + i + "\"}";
        }
        TestUser.server("http://share.example:8000/app/upload.json", "{\"esuid\":1002,\"apps\":[" + more + "]}"); // 阿花 shares 3 + 11
        TestUser.signIn(null, null);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.openUserCenter("阿花", 1002, null);
        // The centre is shown inside the same activity, and share_app_lv is looked for only once
        // it exists.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.share_app_lv) != null));
        ListView list = main.findViewById(R.id.share_app_lv).findViewById(android.R.id.list);
        assertTrue(Host.waitFor(() -> list.getCount() == 12));
        // Row 1 is the locally installed camera app, so its button reads 打开 and a click launches
        // its main class.
        assertEquals("打开", button(list, 1).getText().toString());
        button(list, 1).performClick();
        assertEquals("org.sample.camera.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("103", shadowOf(app).getNextStartedActivity().getStringExtra("appId"));
        button(list, 2).performClick();
        assertTrue(toast("正在下载音乐盒子"));
        list.setSelection(10);
        // Scrolling to position 10 loads the next page, taking the count from 12 to 16; row 14
        // exists only after that.
        assertTrue(Host.waitFor(() -> list.getCount() == 16));
        button(list, 14).performClick();
        assertTrue(toast("下载地址有误"));
    }
}
