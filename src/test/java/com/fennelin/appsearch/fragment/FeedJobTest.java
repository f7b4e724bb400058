/*
 * Robolectric tests that drive MainAct against the stub server. They cover paging the feed and the
 * daily topics, voting, favouring, sharing and commenting from feed rows, and then finding those
 * actions in the user's favourites and shares pages. They also reopen the feed from what was kept
 * while the server is stopped. Each test calls Host.freshServer, adds data through
 * TestUser.server, builds MainAct and then polls list counts with Host.waitFor instead of fixed
 * delays. The static helpers are shared: list finds a pull-to-refresh list by adapter type, find
 * and row turn an item into a laid-out row view, and pull and pullDown reach the wrapper that
 * takes the refresh gesture.
 */
package com.fennelin.appsearch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.ShareCommentActivity;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.act.WebViewAct;
import com.fennelin.appsearch.adapter.DailyTopicAdapter;
import com.fennelin.appsearch.adapter.DynamicAdapter;
import com.fennelin.appsearch.adapter.ShareAdapter;
import com.fennelin.appsearch.adapter.FavoriteAdapter;
import com.fennelin.appsearch.bean.DailyTopicResponse.DailyTopicItem;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;

import java.util.function.Predicate;

import localserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    @Test
    public void feedPagesAndVoteTakenBack() throws Exception {
        // Host.freshServer runs before any seeding, so the shares added below and every count
        // asserted later start from the same data.
        Host.freshServer();
        for (int id = 102; id <= 107; id++) {
            // Each call passes a null body and one id from the loop, so user 1002 shares the six
            // ids 102 to 107 in turn.
            TestUser.server("http://share.example:8000/share/add.json?esuid=1002&type=1&id=" + id, null); // 12 items: two pages
        }
        TestUser.signIn(null, null);
        // start() has already run setup, and get() is the live activity whose view tree list
        // searches.
        MainAct main = start().get();
        ListView feed = list(main, DynamicAdapter.class);
        assertTrue(Host.waitFor(() -> feed.getCount() == 12)); // header, 10 rows, footer
        int[] rows = { 108, 301, 201 }; // the detail of an app; of a bundle's and of an album's first app
        for (int i = 0; i < 3; i++) {
            int id = rows[i];
            // Only the first target is a single-app row and is clicked on app_icon; the other two
            // are clicked on app_icon_1, so the view id switches on i == 0.
            row(feed, find(feed, o -> ((Dynamic) o).id == id)).findViewById(i == 0 ? R.id.app_icon : R.id.app_icon_1).performClick();
            // getNextStartedActivity consumes the intent, so each pass reads the one its own click
            // started: 108 gives 108, 301 gives 103, 201 gives 107.
            assertEquals(new String[] { "108", "103", "107" }[i], shadowOf(main).getNextStartedActivity().getStringExtra("appId"));
        }
        feed.setSelection(10); // the list's end shows
        // Reaching the last row must append two entries, taking the count from 12 to 14, after
        // which the footer shows its end text.
        assertTrue(Host.waitFor(() -> feed.getCount() == 14));
        assertEquals("到底啦", text(pull(feed).footerView, R.id.pulldown_footer_text));

        // row scrolls position 1, the first item, to the top; top keeps that item's id to find the
        // same dynamic in the server's listing.
        View row = row(feed, 1);
        long top = ((Dynamic) feed.getItemAtPosition(1)).id;
        for (String score : new String[] { "1", "0" }) { // vote, then take it back
            row.findViewById(R.id.dynamic_supp).performClick();
            // The row's score label is awaited first because the vote's reply lands later than the
            // click.
            assertTrue(Host.waitFor(() -> score.equals(text(row, R.id.supp_score))));
            // The server's list for user 1001 must carry the same score, with flag 4 while voted
            // and 0 after the vote is withdrawn; the first pass therefore needs score 1 with flag
            // 4, the second score 0 with flag 0.
            assertTrue(TestUser.server("http://appserver.example:8000/dynamics/list.json?esuid=1001&p=1", null).contains(
                    "\"id\":" + top + ",\"score\":" + score + ",\"location\":\"\",\"flag\":" + (score.equals("1") ? 4 : 0)));
        }
    }

    @Test
    public void favouriteAndShareFromTheFeedThenInMyFavouritesAndShares() throws Exception {
        Host.freshServer();
        TestUser.signIn(null, null);
        ActivityController<MainAct> mc = start();
        ListView feed = list(mc.get(), DynamicAdapter.class);
        assertTrue(Host.waitFor(() -> feed.getCount() > 2));
        // Both type and id are matched, because the test tells this row apart from the type 1 row
        // by that pair.
        row(feed, find(feed, o -> ((Dynamic) o).type == 0 && ((Dynamic) o).id == 201)).findViewById(R.id.dynamic_favorite)
                .performClick();
        // String.valueOf turns a missing toast into the text null, so the comparison keeps failing
        // instead of throwing while waitFor polls.
        assertTrue(Host.waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        View row = row(feed, find(feed, o -> ((Dynamic) o).type == 1 && ((Dynamic) o).id == 101));
        row.findViewById(R.id.dynamic_share).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_intput_et)).setText("带伞全靠它");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_correct).performClick();
        // After the dialog's confirm button, the same row's comment count must rise to 2.
        assertTrue(Host.waitFor(() -> "2".equals(text(row, R.id.comm_count))));
        ListView menu = mc.get().findViewById(R.id.user_center_sub_menu); // the stats broadcasts reached the menu
        // Rows 1 and 2 of the sub-menu are rendered straight from its adapter and their num texts
        // are joined, so "33" needs each to read 3.
        assertEquals("33", text(menu.getAdapter().getView(1, null, menu), R.id.num) + text(menu.getAdapter().getView(2, null, menu), R.id.num));

        // Sub-menu row 1 leads to the favourites page; openMenuEntry hands the started intent back
        // to the same MainAct.
        ListView marks = list(openMenuEntry(mc, 1), FavoriteAdapter.class);
        assertTrue(Host.waitFor(() -> marks.getCount() == 5));
        row(marks, find(marks, o -> ((Favorite) o).id == 201)).findViewById(R.id.dynamic_favorite).performClick();
        // Removing a favourite asks first; the dialog's yes button completes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(Host.waitFor(() -> marks.getCount() == 4)); // its row animated out, the other two stay
        // The server's mark list must no longer hold id 201, proving the removal reached the
        // server and not only the list.
        assertFalse(TestUser.server("http://appserver.example:8000/mark/marklist.json?esuid=1001&visitEsuid=-1&page=1", null).contains("\"id\":201"));

        ListView shares = list(openMenuEntry(mc, 2), ShareAdapter.class);
        assertTrue(Host.waitFor(() -> shares.getCount() == 5)); // the new share, 音乐盒子 and the album 出行必备
        // Position 1 is the first item after the header, where the new share is expected with the
        // typed text and the comment count set from the feed.
        View mine = row(shares, 1);
        assertEquals("带伞全靠它 2", text(mine, R.id.app_desc).trim() + " " + text(mine, R.id.comm_count));
        mine.findViewById(R.id.comm_count).performClick();
        // Robolectric records started activities without running them, so ShareCommentActivity is
        // built by hand from the intent the count click started.
        Activity comments = Robolectric.buildActivity(ShareCommentActivity.class, shadowOf(mc.get()).getNextStartedActivity())
                .setup().get();
        // A null adapter class makes list accept the first pull-to-refresh list in the activity.
        ListView users = list(comments, null);
        assertTrue(Host.waitFor(() -> users.getCount() == 4));
        assertEquals("带伞全靠它", text(row(users, 1), R.id.comm));
    }

    @Test
    public void dailyTopicsPagedAndOpenedInTheWebView() throws Exception {
        Host.freshServer();
        MainAct main = start().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        ListView topics = list(main, DailyTopicAdapter.class);
        assertTrue(Host.waitFor(() -> topics.getCount() == 12));
        topics.setSelection(10);
        assertTrue(Host.waitFor(() -> topics.getCount() == 14)); // the second page's 2 appended, then the end
        assertEquals(View.VISIBLE, row(topics, 12).findViewById(R.id.last_tv).getVisibility());
        for (int i = 1; i <= 12; i++) { // the first of each day is marked: topics 2 and 5 hours old, then one a day
            // Every item is expected to be marked first of its day, except position 2, which is
            // marked only if day gives positions 1 and 2 different dates; same-day topics there
            // make it false.
            assertEquals(i != 2 || !day(topics, 1).equals(day(topics, 2)), ((DailyTopicItem) topics.getItemAtPosition(i)).isDayFirstItem);
        }

        View row = row(topics, 3);
        row.findViewById(R.id.title_ll).performClick();
        // The title area opens the app detail with appId 110, apart from the row's own item click.
        assertEquals("110", shadowOf(main).getNextStartedActivity().getStringExtra("appId"));
        // The item click must start WebViewAct, whose WebView loads a URL carrying the topic
        // address URL-encoded in its sr parameter.
        topics.performItemClick(row, 3, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), opened.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewAct.class, opened).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://z.example/show.m?client=sclient&sr=http%3A%2F%2Fwww.portal.example%2Ftopic%2F3",
                shadowOf(view).getLastLoadedUrl());
        String apk = "http://query.example:8080/apk/org.sample.stars.apk";
        // Firing the download listener with the APK MIME type must start an activity whose data is
        // the APK URL itself.
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
        assertEquals(apk, shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedPullsNewItemsAndIsKeptForAnOfflineStart() throws Exception {
        Host.freshServer();
        ActivityController<MainAct> mc = start();
        ListView feed = list(mc.get(), DynamicAdapter.class);
        assertTrue(Host.waitFor(() -> feed.getCount() == 8));
        // A share of id 109 by user 1003 is added after the first load, so only a refresh can show
        // it.
        TestUser.server("http://share.example:8000/share/add.json?esuid=1003&type=1&id=109", null);
        pullDown(feed);
        // The new item must appear at position 1, the top, and raise the count by one.
        assertTrue(Host.waitFor(() -> feed.getCount() == 9 && ((Dynamic) feed.getItemAtPosition(1)).id == 109));

        // With the first activity torn down and the server stopped, the next MainAct can only show
        // what was kept from the last load.
        mc.pause().stop().destroy();
        StubServer.stop();
        try {
            ListView kept = list(start().get(), DynamicAdapter.class);
            // No condition fits a wait here, so a fixed settle lets any load attempt run before
            // the checks.
            Host.settle(500);
            assertEquals(109, ((Dynamic) kept.getItemAtPosition(1)).id);
            assertNull(ShadowToast.getTextOfLatestToast()); // a fresh cache: no reload tried
        } finally {
            // Restarting in finally keeps the server up for later tests even when an assertion
            // fails.
            StubServer.start();
        }
    }

    /**
     * setup drives MainAct through create, start, resume and visible; the controller is returned
     * so callers can send new intents to it or tear it down.
     */
    static ActivityController<MainAct> start() {
        return Robolectric.buildActivity(MainAct.class).setup();
    }

    /**
     * Clicks the sub-menu row at pos with no view and pos as its id, hands the started intent to
     * the same MainAct through newIntent and waits 300 ms; the returned activity is that same
     * instance, now showing the entry's page.
     */
    static MainAct openMenuEntry(ActivityController<MainAct> mc, int pos) {
        ((ListView) mc.get().findViewById(R.id.user_center_sub_menu)).performItemClick(null, pos, pos);
        mc.newIntent(shadowOf(mc.get()).getNextStartedActivity());
        Host.settle(300);
        return mc.get();
    }

    /**
     * Searches depth first from a view, or from an activity's decor view, for a
     * FennelinPullToRefreshListView whose l() result, cast to ListView, wraps an adapter of the
     * given class; the type check assumes a HeaderViewListAdapter and is skipped for a null class.
     * A wrapper that fails the check is still searched through its children, and null comes back
     * when nothing matches.
     */
    public static ListView list(Object root, Class<?> adapter) {
        View v = root instanceof View ? (View) root : ((Activity) root).getWindow().getDecorView();
        if (v instanceof FennelinPullToRefreshListView) {
            ListView lv = (ListView) ((FennelinPullToRefreshListView) v).l();
            if (adapter == null || adapter.isInstance(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())) {
                return lv;
            }
        }
        ListView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = list(((ViewGroup) v).getChildAt(i), adapter);
        }
        return found;
    }

    /** A finger pulls the list down from its top. */
    public static void pullDown(ListView lv) {
        for (int y = 20; y <= 400; y += 20) {
            // Sends 20 events at x 100 with y from 20 to 400: action 0 (down) at the first, 1 (up)
            // at the last and 2 (move) between, all to the wrapper rather than the inner list.
            pull(lv).dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 20 ? 0 : y == 400 ? 1 : 2, 100, y, 0));
        }
    }

    public static FennelinPullToRefreshListView pull(ListView lv) {
        // Relies on the inner list sitting two levels below the wrapper; any other layout throws
        // ClassCastException here.
        return (FennelinPullToRefreshListView) lv.getParent().getParent();
    }

    static int find(ListView lv, Predicate<Object> p) {
        // Skips position 0 and the last position, the header and footer, so a count of 12 tests
        // positions 1 to 10; -1 means no match.
        for (int i = 1; i < lv.getCount() - 1; i++) {
            if (p.test(lv.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    static View row(ListView lv, int pos) {
        // Scrolling pos to the top and settling lays it out, so pos minus the first visible
        // position is its child index, 0 unless the list cannot scroll that far.
        lv.setSelectionFromTop(pos, 0);
        Host.settle(100);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String day(ListView topics, int pos) {
        // %tF formats publishTime as yyyy-MM-dd, so two items compare equal only on the same
        // calendar date.
        return String.format("%tF", ((DailyTopicItem) topics.getItemAtPosition(pos)).publishTime);
    }
}
