/*
 * Walks through album creation against the stub server, with six installed apps and a signed-in
 * user. It selects apps, reaches both limits, writes a description, shares, and then checks the
 * home feed and the server's copy of the album. Each step starts the next activity from the intent
 * that the previous step recorded.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.DynamicAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateAlbumTest {

    /**
     * Takes one recorded start and drains the rest, so the next step sees only starts made after
     * this call.
     */
    private static Intent next() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return last;
    }

    /**
     * Reads the message text of the most recent dialog, so the dialog's layout must contain an
     * R.id.msg view.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void anAlbumOfThreeAppsIsInTheFeed() throws Exception {
        Host.freshServer();
        // Six apps are one more than the five allowed, so the selection limit can be reached.
        TestUser.install(false, "a.one", "一", "a.two", "二", "a.three", "三", "a.four", "四", "a.five", "五", "a.six", "六");
        // newProcess comes after install so that the app list is read with these packages in it.
        Host.newProcess();
        TestUser.signIn(null, null);
        ActivityController<MainAct> home = Robolectric.buildActivity(MainAct.class).setup();
        home.get().findViewById(R.id.release_album).performClick();
        CreateAlbumSelectAppAct select = Robolectric.buildActivity(CreateAlbumSelectAppAct.class, next()).setup().get();
        GridView grid = select.findViewById(R.id.main_local_apps);
        // The grid fills asynchronously, so the test waits until all six items are laid out.
        assertTrue(Host.waitFor(() -> grid.getChildCount() == 6));
        select.findViewById(R.id.next_arrow).performClick();
        assertEquals("下一步操作前必须要选择应用！", message());
        // Clicking all six means the sixth goes over the limit of five and raises the dialog.
        for (int p = 0; p < 6; p++) {
            grid.performItemClick(grid.getChildAt(p), p, p);
        }
        assertEquals("最多只能选择5个应用哦~", message());
        LinearLayout picked = select.findViewById(R.id.selected_apps);
        // Deletes from the front until three remain, so the last three entries of the strip are
        // kept.
        while (picked.getChildCount() > 3) {
            picked.getChildAt(0).findViewById(R.id.delete_app).performClick();
        }
        // The tag of the first kept entry, later looked up in the server's app list as a quoted
        // package name.
        Object chosen = picked.getChildAt(0).getTag();
        select.findViewById(R.id.next_arrow).performClick();

        CreateAlbumEditCoverAct edit = Robolectric.buildActivity(CreateAlbumEditCoverAct.class, next()).setup().get();
        assertEquals(View.GONE, edit.findViewById(R.id.img4).getVisibility());
        assertEquals("上海市,黄浦区", ((TextView) edit.findViewById(R.id.cidy)).getText().toString());
        EditText desc = edit.findViewById(R.id.app_desc);
        // 150 characters go over the 140 limit. After the extra character is appended, the field
        // still holds 140 and the limit toast appears.
        desc.setText(new String(new char[150]).replace('\0', '字'));
        desc.append("多");
        assertEquals(140, desc.length());
        assertEquals("描述最多只能输入140字哦~", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.share_btn).performClick();
        // Sharing runs in the background, so the test waits for the success toast.
        assertTrue(Host.waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast())));

        // Delivers the recorded intent to the existing home activity through onNewIntent, without
        // building a new home activity.
        home.newIntent(next());
        ListView feed = home.get().findViewById(R.id.dy_activities_list).findViewById(android.R.id.list);
        assertTrue(Host.waitFor(() -> feed.getItemAtPosition(1) instanceof DynamicAlbum));
        DynamicAlbum album = (DynamicAlbum) feed.getItemAtPosition(1);
        assertEquals("小明", album.createUserName);
        // Queries the stub server directly for the album's apps, using the album's id.
        String apps = TestUser.server("http://appserver.example:8000/album/applist.json?esuid=0&id=" + album.id, null);
        // Counts occurrences of the "pkg" key: split returns one more piece than there are
        // matches, so 4 pieces mean 3 apps.
        assertEquals(3, apps.split("\"pkg\"").length - 1);
        assertTrue(apps.contains("\"" + chosen + "\""));
    }
}
