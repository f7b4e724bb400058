/*
 * Checks that the favourites choice made on PrivacySettingAct is saved when the screen pauses. It
 * also checks that this choice decides what another signed-in user sees in user 1001's centre, and
 * that ChannelSettingAct saves a tapped channel on pause. choose signs in the default account,
 * taps a box, pauses and polls SettingPrefs for the stored value. The viewer helper signs in as
 * 5004, opens 1001's centre and waits for the favourites footer to settle. Each sign-in replaces
 * the last one, so each helper signs in its own user before acting.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.FavoriteAdapter;
import com.fennelin.appsearch.fragment.FeedJobTest;
import com.fennelin.appsearch.util.ChannelPrefs;
import com.fennelin.appsearch.util.SettingPrefs;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Nothing in the app opens these two screens; their manifest entries let an intent start them. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 小明 signs in and taps a box of the privacy screen, saved as he leaves it. */
    private void choose(int box, int favourites) throws Exception {
        // Both arguments null: the sign-in screen without extras and the default account, uid
        // 1001.
        TestUser.signIn(null, null);
        ActivityController<PrivacySettingAct> act = Robolectric.buildActivity(PrivacySettingAct.class,
                new Intent(app, PrivacySettingAct.class)).setup();
        act.get().findViewById(box).performClick();
        // Pausing the screen is what saves the choice, so the poll below can only succeed after
        // this step.
        act.pause();
        // The stored value is 1 for the followed-people box and 0 for the open-to-all box, as the
        // calls below pass.
        assertTrue(Host.waitFor(() -> new SettingPrefs(app).getSettingInt("whoCanSeeFavorite") == favourites));
    }

    /** Lily, whom 小明 does not follow, signs in and opens his centre: the favourites list she is shown. */
    private static ListView favouritesLilySees() throws Exception {
        // A second uid, so this sign-in replaces the one choose made and the centre is viewed by
        // someone 1001 does not follow.
        TestUser.signIn(null, "5004");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.openUserCenter("小明", 1001, null);
        Host.settle(500);
        ListView marks = FeedJobTest.list(main, FavoriteAdapter.class);
        FennelinPullToRefreshListView pull = FeedJobTest.pull(marks);
        // Either footer state, 0 or 4, is taken as the end of the list's load.
        assertTrue(Host.waitFor(() -> pull.footerView.getState() == 0 || pull.footerView.getState() == 4));
        return marks;
    }

    @Test
    public void favouritesKeptFromOthersThenOpenToAllAChannelChoiceKept() throws Exception {
        Host.freshServer();
        choose(R.id.ifocus_cansee_favorite, 1); // 我关注的人
        PrivacySettingAct again = Robolectric.buildActivity(PrivacySettingAct.class).setup().get();
        // The screen reads the saved value back into the box's R.id.type tag.
        assertEquals(1, again.findViewById(R.id.all_cansee_favorite).getTag(R.id.type)); // shown again as saved
        // A count of 2 means the header and the footer with no favourites between them.
        assertEquals(2, favouritesLilySees().getCount()); // the header and the footer alone
        choose(R.id.open_to_all, 0); // 全部公开
        ListView marks = favouritesLilySees();
        // 4 rows: the header, two favourites and the footer.
        assertEquals(4, marks.getCount());
        // 小明 hides them again elsewhere: Lily's pull leaves none shown.
        TestUser.server("http://appserver.example:8000/setting/privacy.json?esuid=1001&seeShareApp=0&seeAlbum=0&seeFavorite=1", null);
        FeedJobTest.pullDown(marks);
        assertTrue(Host.waitFor(() -> marks.getCount() == 2));

        ActivityController<ChannelSettingAct> channels = Robolectric.buildActivity(ChannelSettingAct.class,
                new Intent(app, ChannelSettingAct.class)).setup();
        // Before any tap, channel types 0 and 1 are both selected.
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), ChannelPrefs.getSelectedChannelTypes(app));
        ListView icons = channels.get().findViewById(R.id.channel_icon_lv);
        // Tapping the first row deselects type 0, and the pause that follows saves the change,
        // leaving only type 1.
        icons.performItemClick(icons.getChildAt(0), 0, 0);
        channels.pause();
        assertEquals(Collections.singleton(1), ChannelPrefs.getSelectedChannelTypes(app));
    }
}
