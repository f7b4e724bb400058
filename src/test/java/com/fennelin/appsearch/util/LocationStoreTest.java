package com.fennelin.appsearch.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.dialog.LocationDialog;
import com.fennelin.appsearch.dialog.ShareDialog;
import com.fennelin.appsearch.fragment.DynamicFragment;
import com.fennelin.appsearch.net.AlbumClient;
import com.fennelin.appsearch.net.ApiClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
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
    public void fixFromStartGoesWithSharesAndAlbums() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        assertTrue(Host.waitFor(() -> LocationStore.loadLocation(app) != null));

        ShareDialog share = new ShareDialog(main, 101);
        share.show();
        assertEquals("上海市黄浦区", ((TextView) share.findViewById(R.id.dialog_position_tv)).getText().toString());
        ((EditText) share.findViewById(R.id.dialog_intput_et)).setText("附近都在用");
        share.findViewById(R.id.dialog_correct).performClick();
        assertTrue(Host.waitFor(() -> !share.isShowing()));
        JSONObject album = new JSONObject().put("desc", "出门带上").put("apps",
                new JSONArray().put(new JSONObject().put("pkg", "org.sample.weather").put("name", "晴雨天气")));
        assertEquals(0, new AlbumClient(main).createAlbum(album).status);

        // Seen from Beijing, both land on the fix in Shanghai (about 1070 km), under its address.
        List<Dynamic> feed = new ApiClient(main).getDynamics(0, 39.9042, 116.4074, "北京", 1);
        assertEquals(0, feed.get(0).type); // the album, newest first
        assertEquals("附近都在用", feed.get(1).comment);
        for (Dynamic d : feed.subList(0, 2)) {
            assertEquals(ADDRESS, d.location);
            assertTrue(d.distance + " km", d.distance > 1000 && d.distance < 1150);
        }
    }

    @Test
    public void nearbyAsksConsentWhenNoFixIsSaved() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Host.settle(300);
        app.getSharedPreferences("com.fennelin.fennelinLocation", 0).edit().clear().commit(); // no fix yet
        Bundle args = new Bundle();
        args.putInt("dynamic_type", 1);
        main.openFragmentWithArgs(DynamicFragment.class, "附近", args);
        Host.settle(300);
        Fragment nearby = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        nearby.setUserVisibleHint(true); // as its tab pager does
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LocationDialog));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.agree).performClick();
        assertTrue(Host.waitFor(() -> !ask.isShowing())); // checked 4 s after the tap
        assertEquals(ADDRESS, LocationStore.loadLocation(app).address);
        assertEquals(ADDRESS, ViewUtil.currentLocation.address);
    }
}
