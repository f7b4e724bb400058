/*
 * Checks that installing or removing a user package, announced by the package broadcast, reaches
 * every place that lists local apps: the main screen's search suggestions, AppInfoCache, the user
 * centre's app list and the album app picker. Setup resets the server and process state and
 * presets the "guide" and "userCenter" preferences before any activity is built, so every test
 * starts from the same saved state. The helpers names, suggests and localApps turn each screen's
 * adapter into plain app names. The single test reads them after an install and again after the
 * removal.
 */
package com.fennelin.appsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.CreateAlbumSelectAppAct;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.bean.AlbumApp;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListManagerTest {

    private Application app;

    @Before
    public void newProcess() throws Exception {
        Host.freshServer();
        app = RuntimeEnvironment.getApplication();
        Host.newProcess();
        app.getSharedPreferences("guide", 0).edit().putBoolean("main", true).putBoolean("userCenter", true).commit();
        app.getSharedPreferences("userCenter", 0).edit().putLong("esuid", 1001).commit();
    }

    /**
     * Reads every adapter row as an app name. Rows are either AlbumApp, whose appInfo holds the
     * name, or AppInfo itself, so one helper serves the album picker and the plain lists. Any
     * other row type fails with ClassCastException.
     */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add((item instanceof AlbumApp ? ((AlbumApp) item).appInfo : (AppInfo) item).appName);
        }
        return names;
    }

    private static boolean suggests(AutoCompleteTextView input) {
        // Types a prefix of "Notes" and lets the filter run before reading the dropdown adapter.
        // The result is true only while Notes is a match, so the same check is polled for the app
        // appearing and, negated, for it going away.
        input.setText("Not");
        Host.settle(200);
        return names(input.getAdapter()).contains("Notes");
    }

    /** Opens "my apps" (user centre, tab 0) and reads the list. */
    private static List<String> localApps(Activity from) {
        // Robolectric records the started intent instead of launching it, so the user centre
        // MainAct is built by hand from that intent.
        IntentUtil.openMainTab(from, 0);
        Activity center = Robolectric.buildActivity(MainAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Host.settle(500);
        return names(((AdapterView<?>) center.findViewById(R.id.share_app_lv)).getAdapter());
    }

    @Test
    public void installedAndRemovedAppReachSuggestionsLocalAppsAndAlbum() {
        TestUser.install(true, "com.example.clock", "Clock"); // system image: left out
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        AutoCompleteTextView input = (AutoCompleteTextView) main.findViewById(R.id.input);
        Host.settle(300);

        // false marks a user install, unlike the system-image Clock above, so only this app should
        // appear in the lists.
        TestUser.install(false, "com.example.notes", "Notes");
        // The package: URI names the package, as the platform's own broadcast does.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        assertTrue(Host.waitFor(() -> suggests(input)));
        // The cache is queried with the lower-case "notes" and must still return the entry named
        // Notes.
        assertEquals("Notes", AppInfoCache.getInstance().getByName("notes").appName);
        // Exactly one entry: the system Clock must not be listed.
        assertEquals(List.of("Notes"), localApps(main));
        Activity album = Robolectric.buildActivity(CreateAlbumSelectAppAct.class).setup().get();
        assertTrue(Host.waitFor(() -> names(((AdapterView<?>) album.findViewById(R.id.main_local_apps)).getAdapter())
                .contains("Notes")));

        // The package leaves the package manager before the broadcast goes out, so anything that
        // queries it again finds it gone.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        assertTrue(Host.waitFor(() -> !suggests(input)));
        // After the removal the same lookup finds nothing at all.
        assertEquals(null, AppInfoCache.getInstance().getByName("notes"));
        assertEquals(List.of(), localApps(main));
    }
}
