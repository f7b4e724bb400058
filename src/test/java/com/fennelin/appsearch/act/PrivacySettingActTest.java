package com.fennelin.appsearch.act;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.fennelin.appsearch.*;
import com.fennelin.appsearch.util.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Nothing in the app opens these two screens; their manifest entries let an intent start them. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPrivacyChoiceIsStoredAndSentAChannelChoiceKept() throws Exception {
        Host.freshServer();
        TestUser.signIn(null, null);
        ActivityController<PrivacySettingAct> act = Robolectric.buildActivity(PrivacySettingAct.class,
                new Intent(app, PrivacySettingAct.class)).setup();
        act.get().findViewById(R.id.ifocus_cansee_favorite).performClick();
        act.pause();
        assertTrue(Host.waitFor(() -> new SettingPrefs(app).getSettingInt("whoCanSeeFavorite") == 1));
        assertTrue(TestUser.server("http://app-api.example:8000/user/info.json?esuid=1001", null)
                .contains("\"seeShareApp\":0,\"seeAlbum\":0,\"seeFavorite\":1"));
        PrivacySettingAct again = Robolectric.buildActivity(PrivacySettingAct.class).setup().get();
        assertEquals(1, again.findViewById(R.id.all_cansee_favorite).getTag(R.id.type)); // shown again as saved

        ActivityController<ChannelSettingAct> channels = Robolectric.buildActivity(ChannelSettingAct.class,
                new Intent(app, ChannelSettingAct.class)).setup();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), ChannelPrefs.getSelectedChannelTypes(app));
        ListView icons = channels.get().findViewById(R.id.channel_icon_lv);
        icons.performItemClick(icons.getChildAt(0), 0, 0);
        channels.pause();
        assertEquals(Collections.singleton(1), ChannelPrefs.getSelectedChannelTypes(app));
    }
}
