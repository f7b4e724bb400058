/*
 * Covers two WBLoginAct paths. Reached from MainAct's release-album button with toPage 1, signing
 * in stores user 1001 and the Weibo token, then opens CreateAlbumSelectAppAct. With the server
 * stopped, the click shows a failure toast and leaves the screen open and signed out.
 */
package com.fennelin.appsearch.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.usercenter.UserPrefs;

import localserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Weibo sign-in screen's other ways in: album creation (toPage 1), and the server failing. */
@RunWith(RobolectricTestRunner.class)
public class WBLoginActTest {

    @Test
    public void releaseAlbumSignsInThenCreatesAlbum() throws Exception {
        Host.freshServer();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.release_album).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // getIntExtra defaults to 0, so a missing extra fails this assertion.
        assertEquals(1, toLogin.getIntExtra("toPage", 0));
        Intent next = TestUser.signIn(toLogin, null);
        assertEquals(1001, UserPrefs.loadLoginUser(main).esuid);
        // The token saved under the Weibo preferences is the default account's token.
        assertEquals("local-test-token-1000000001",
                main.getSharedPreferences("com_weibo_sdk_android", 0).getString("access_token", null));
        assertEquals(CreateAlbumSelectAppAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverDownKeepsTheScreenSignedOut() {
        Host.freshServer();
        WBLoginAct login = Robolectric.buildActivity(WBLoginAct.class).setup().get();
        // The server stops after the screen is set up, so only the click's request fails. finally
        // restarts it either way.
        StubServer.stop();
        try {
            login.findViewById(R.id.login_button_default).performClick();
            assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("fennelin 登录失败,"));
        } finally {
            StubServer.start();
        }
        // After the failure the screen is not finishing, no user is stored and no next screen was
        // started.
        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.loadLoginUser(login).isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
