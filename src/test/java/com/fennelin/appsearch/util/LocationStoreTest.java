/*
 * Checks how a saved location fix is used for sharing and for the nearby feed. Setup resets server
 * and process state, presets preferences and replaces the static ViewUtil.currentLocation with an
 * empty FennelinLocation, so no test sees a location left by another. The first test waits for
 * MainAct to save a fix through LocationStore, then serves the share endpoint from a local
 * HttpServer to capture the query ShareDialog sends. The second clears the saved fix and checks
 * that the nearby DynamicFragment asks through LocationDialog and, after agreement, keeps the fix
 * both in preferences and in memory.
 */
package com.fennelin.appsearch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.dialog.LocationDialog;
import com.fennelin.appsearch.dialog.ShareDialog;
import com.fennelin.appsearch.fragment.DynamicFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {

    private static final String ADDRESS = "上海市黄浦区人民大道200号"; // stubs/baidu-location.properties

    private Application app;

    @Before
    public void newProcess() throws Exception {
        Host.freshServer();
        app = RuntimeEnvironment.getApplication();
        Host.newProcess();
        ViewUtil.currentLocation = new FennelinLocation();
        app.getSharedPreferences("guide", 0).edit().putBoolean("main", true).commit();
        app.getSharedPreferences("userCenter", 0).edit().putLong("esuid", 1001).commit();
    }

    @Test
    public void fixFromStartGoesWithAShare() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Startup alone must save a fix; the share below uses it.
        assertTrue(Host.waitFor(() -> LocationStore.loadLocation(app) != null));

        // The share server, as the app reaches it, keeps what it is asked.
        StubServer.stop();
        List<String> asked = new CopyOnWriteArrayList<>();
        // Binds to the address share.example resolves to, port 8000; a backlog of 0 lets the
        // system choose.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("share.example"), 8000), 0);
        server.createContext("/share/add.json", ex -> {
            // The raw query is kept undecoded, so the address is later compared in URLEncoder
            // form.
            asked.add(ex.getRequestURI().getRawQuery());
            // A length of 0 makes HttpServer send the body chunked, so the JSON can be written
            // without its size being known in advance.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        try {
            ShareDialog share = new ShareDialog(main, 101);
            share.show();
            // The position field shows only the first six characters of ADDRESS, not the full
            // address.
            assertEquals("上海市黄浦区", ((TextView) share.findViewById(R.id.dialog_position_tv)).getText().toString());
            share.findViewById(R.id.dialog_correct).performClick();
            // The dialog closes once its request has been answered, so the query is recorded by
            // the time this wait ends.
            assertTrue(Host.waitFor(() -> !share.isShowing()));
        } finally {
            server.stop(0);
            StubServer.start();
        }
        // The query is also the failure message. The longitude, latitude and encoded address must
        // appear together in this order, and get(0) throws if no request came.
        assertTrue(asked.get(0), asked.get(0).contains("&lon=121.4737&lat=31.2304&location="
                + URLEncoder.encode(ADDRESS, StandardCharsets.UTF_8)));
    }

    @Test
    public void nearbyAsksConsentWhenNoFixIsSaved() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Host.settle(300);
        // Cleared only after startup has settled, so the fix that startup saves is also gone.
        app.getSharedPreferences("com.fennelin.fennelinLocation", 0).edit().clear().commit(); // no fix yet
        Bundle args = new Bundle();
        // dynamic_type 1, together with the title, opens the feed under test.
        args.putInt("dynamic_type", 1);
        main.openFragmentWithArgs(DynamicFragment.class, "附近", args);
        Host.settle(300);
        Fragment nearby = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        nearby.setUserVisibleHint(true); // as its tab pager does
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LocationDialog));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.agree).performClick();
        assertTrue(Host.waitFor(() -> !ask.isShowing())); // checked 4 s after the tap
        // The saved fix and the in-memory one must both hold the address the stubbed lookup gives.
        assertEquals(ADDRESS, LocationStore.loadLocation(app).address);
        assertEquals(ADDRESS, ViewUtil.currentLocation.address);
    }
}
