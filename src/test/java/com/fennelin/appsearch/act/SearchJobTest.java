/*
 * Runs SearchActivity against the server with one installed app. It covers each row type, paging,
 * a failed load, an exact installed-name query and an over-long one. Each search waits until the
 * loading view is no longer visible, then reads searchResults and the laid-out rows of resultList.
 * Row clicks are checked through the activities and services recorded by the application shadow,
 * each taken off its queue in order.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.ResultType;
import com.fennelin.appsearch.download.BreakpointDownloadApkService;

import localserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private Application app;

    /** 文件快传 (org.sample.transfer) is installed; the catalogue ranks it after 晴雨天气. */
    @Before
    public void setUp() throws Exception {
        Host.freshServer();
        app = RuntimeEnvironment.getApplication();
        // The package is installed before Host.newProcess runs, and every test starts from that
        // order.
        TestUser.install(false, "org.sample.transfer", "文件快传");
        Host.newProcess();
    }

    private SearchActivity open(String query) {
        // The query extra makes the screen search as soon as it starts.
        Intent i = new Intent(app, SearchActivity.class).putExtra("query", query);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        // The wait's result is not asserted, so a timeout only shows up in the assertions that
        // follow.
        Host.waitFor(() -> a.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return a;
    }

    /**
     * Types into the search box and taps the search icon, replacing the current results.
     */
    private static void search(SearchActivity a, String text) {
        a.searchBox.getInputText().setText(text);
        a.findViewById(R.id.act_search_press_icon_iv).performClick();
        Host.waitFor(() -> a.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
    }

    private static View row(SearchActivity a, int position) {
        ListView list = a.resultList;
        // A ListView creates child views only during layout, so it is measured and laid out at 480
        // by 2000 pixels. getChildAt counts from the first visible row, so the position is shifted
        // by getFirstVisiblePosition.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void eachKindOfRowOpensThenNoResult() {
        SearchActivity a = open("晴雨");
        // Three rows for the query: an association row at 0, the installed app at 1 and the
        // catalogue app at 2.
        assertEquals(3, a.searchResults.size());
        assertEquals("文件快传", a.searchResults.get(1).appName);
        assertEquals(ResultType.localApp, a.searchResults.get(1).type);
        assertEquals("晴雨天气", a.searchResults.get(2).appName);
        assertEquals(View.VISIBLE, a.resultList.getVisibility());

        // An association row opens the app's page.
        assertEquals("查看\"晴雨-晴雨天气\"的应用详情", ((TextView) row(a, 0).findViewById(R.id.app_summary)).getText().toString());
        a.resultList.performItemClick(row(a, 0), 0, 0);
        // The association row opens a web URL as the intent's data, not the detail screen.
        assertEquals("http://www.portal.example/app/101", shadowOf(app).getNextStartedActivity().getDataString());
        // The installed row's button launches it; the other row opens the detail, its button downloads.
        row(a, 1).findViewById(R.id.open_app_btn).performClick();
        assertEquals("org.sample.transfer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        a.resultList.performItemClick(row(a, 2), 2, 2);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("appId"));
        // Clears the recorded services so that the next started service can only come from the
        // download button.
        shadowOf(app).clearStartedServices();
        row(a, 2).findViewById(R.id.open_app_btn).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(BreakpointDownloadApkService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("DOWNLOAD_URL").endsWith("org.sample.weather.apk"));

        // A web app's row opens its URL.
        search(a, "翻译");
        assertEquals(ResultType.webApp, a.searchResults.get(1).type);
        // Its row shows its layout's summary and no label, not the earlier association row's.
        assertEquals("查看\"翻译-网页翻译\"的应用详情", ((TextView) row(a, 0).findViewById(R.id.app_summary)).getText().toString());
        assertEquals("网页应用", ((TextView) row(a, 1).findViewById(R.id.app_summary)).getText().toString());
        assertNull(((ImageView) row(a, 1).findViewById(R.id.app_label)).getDrawable());
        a.resultList.performItemClick(row(a, 1), 1, 1);
        assertEquals("http://www.portal.example/app/113", shadowOf(app).getNextStartedActivity().getDataString());

        // Another keyword while the first one's search runs: only the last one's rows.
        int translate = a.searchResults.size();
        // Starts a search without waiting for it, then runs another. The result count must match
        // the earlier translate search, so the first search's rows never mix in.
        a.searchBox.getInputText().setText("晴雨");
        a.findViewById(R.id.act_search_press_icon_iv).performClick();
        search(a, "翻译");
        assertEquals(translate, a.searchResults.size());

        search(a, "没有这个应用");
        // An empty result hides the list and shows the no_result view.
        assertEquals(View.GONE, a.resultList.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_result).getVisibility());
        // A later search screen (after going home) shows its own no-result view.
        SearchActivity b = open("没有这个应用");
        assertNotNull(b.findViewById(R.id.no_result));
        assertEquals(View.VISIBLE, b.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void footerLoadsNextPage() {
        SearchActivity a = open("sample");
        // The first page holds 10 results with the footer in state 1. The click loads the
        // remaining 2, and the footer ends in state 0.
        assertEquals(10, a.searchResults.size());
        assertEquals(1, a.footerView.getState());
        a.footerView.performClick();
        Host.waitFor(() -> a.searchResults.size() > 10);
        assertEquals(12, a.searchResults.size());
        assertEquals(0, a.footerView.getState());
    }

    @Test
    public void loadFailedThenReload() {
        // With the server down, the first load fails and shows the fail view.
        StubServer.stop();
        SearchActivity a = open("晴雨");
        View failed = a.findViewById(R.id.fail_and_reload);
        assertNotNull(failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        StubServer.start();
        // The reload click after restarting the server must fill the list and hide the fail view
        // again.
        a.findViewById(R.id.loading_reloading).performClick();
        Host.waitFor(() -> a.resultList.getVisibility() == View.VISIBLE);
        assertEquals(3, a.searchResults.size());
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void exactInstalledNameAndOverLongQuery() {
        // The installed app's own name: one row, the installed app with the catalogue's id, no duplicate.
        SearchActivity a = open("文件快传");
        // One row only: the installed app, given the catalogue's id 109, with no separate
        // catalogue row for the same app.
        assertEquals(1, a.searchResults.size());
        assertEquals(ResultType.localApp, a.searchResults.get(0).type);
        assertEquals("109", a.searchResults.get(0).appid);

        // Typing shows the installed match behind the dropdown; a word with none hides it again.
        View sugBg = a.findViewById(R.id.sug_bg);
        a.searchBox.getInputText().setText("快传");
        // Typing alone, with no search press, shows sug_bg when the text matches the installed
        // app.
        assertTrue(Host.waitFor(() -> sugBg.getVisibility() == View.VISIBLE));
        a.searchBox.getInputText().setText("没有这个应用");
        assertTrue(Host.waitFor(() -> sugBg.getVisibility() == View.GONE));

        // Past the 40th character the query is cut, so only 晴雨 is searched.
        StringBuilder q = new StringBuilder("晴雨");
        // The query is padded with spaces to exactly 40 characters, so the five z's fall past the
        // cut. The results then equal the plain search's three rows.
        while (q.length() < 40) {
            q.append(' ');
        }
        search(a, q + "zzzzz");
        assertEquals(3, a.searchResults.size());
        assertEquals("文件快传", a.searchResults.get(1).appName);
    }
}
