/*
 * Drives one MainAct, built in @Before, through sign-in from the menu, the menu's cached user
 * stats, own and other centres, following and unfollowing, follower paging, Weibo friends with
 * invites, and sign-out. Screens change by replacing the fragment in content_frame and by intents
 * that MainAct starts and the test hands back through newIntent, so most steps end with a settle
 * or a wait. menu and content look up their fragment views on every call because the content
 * fragment is replaced as the user moves. toastAfter clears the last toast so that an older one is
 * never read.
 */
package com.fennelin.appsearch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.Host;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.TestUser;
import com.fennelin.appsearch.act.WBLoginAct;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.IntentUtil;
import com.handmark.pulltorefresh.library.n;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the menu's user part, user centres, following, friend lists, Weibo friends and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {
    /**
     * Set per test by start and used by every helper.
     */
    private ActivityController<MainAct> mc;
    private MainAct main;

    @Before
    public void start() {
        Host.freshServer();
        mc = Robolectric.buildActivity(MainAct.class).setup();
        main = mc.get();
    }

    /** Menu, "登录", the Weibo button; MainAct then gets the intent the login screen started. */
    private void signIn() throws Exception {
        menu().findViewById(R.id.login_logout).performClick();
        // The login button's intent passes through TestUser.signIn; success is taken as the
        // content's name field showing the signed-in user.
        mc.newIntent(TestUser.signIn(shadowOf(main).getNextStartedActivity(), null));
        assertTrue(Host.waitFor(() -> "小明".contentEquals(text(content(), R.id.name))));
    }

    private View menu() {
        // Looked up on each call since fragments are replaced; getView is null while a fragment
        // has no view.
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
    }

    private View content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        content().findViewById(id).performClick();
        Host.settle(300);
    }

    private void back() {
        // Both key actions are sent because an activity's back handling runs on the key-up that
        // follows the down.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.settle(300);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    private static String toastAfter(Runnable r) {
        // The reset lets the wait below see only a toast raised by r; the wait's result is
        // ignored, so null comes back if no toast appears.
        ShadowToast.reset();
        r.run();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInShowsMenuCountsAndOwnCentre() throws Exception {
        assertEquals("登录", text(menu(), R.id.login_logout));
        assertEquals(View.GONE, menu().findViewById(R.id.user_center).getVisibility());
        signIn();
        assertEquals("个人中心", text(main.getWindow().getDecorView(), R.id.nav_txt));
        assertEquals("2", text(content(), R.id.i_focus));
        assertEquals("退出登录", text(menu(), R.id.login_logout));
        assertEquals("小明", text(menu(), R.id.user_center_txt));
        ListView sub = menu().findViewById(R.id.user_center_sub_menu);
        assertEquals("我的收藏", text(sub.getChildAt(1), R.id.name));
        assertEquals("2", text(sub.getChildAt(1), R.id.num));

        // Counts younger than a day stay; older ones are fetched again.
        TestUser.server("http://appserver.example:8000/mark/addel.json?esuid=1001&id=102&type=1&action=1", null);
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        menu.refreshUserInfo();
        Host.settle(500);
        // With stats saved moments ago, refreshUserInfo keeps the cached count of 2 although the
        // server now holds a third mark.
        assertEquals("2", text(sub.getChildAt(1), R.id.num));
        // 86400001 ms is one day plus 1 ms, making the saved stats just older than a day so the
        // next refresh fetches them again.
        main.getSharedPreferences("userCenter", 0).edit()
                .putLong("userStatsSaveTime", System.currentTimeMillis() - 86400001L).commit();
        menu.refreshUserInfo();
        assertTrue(Host.waitFor(() -> "3".contentEquals(text(sub.getChildAt(1), R.id.num))));

        // A sub-menu row opens the own centre at that tab.
        sub.performItemClick(sub.getChildAt(2), 2, 2);
        // The row click starts an intent that MainAct itself handles, so it is delivered back
        // through newIntent.
        mc.newIntent(shadowOf(main).getNextStartedActivity());
        Host.settle(300);
        UserCenterFragment centre = (UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Tab 2 of the centre's pager matches the sub-menu row clicked.
        assertEquals(2, centre.mViewPager.getCurrentItem());
    }

    @Test
    public void followAndUnfollowAnotherUser() throws Exception {
        signIn();
        main.openUserCenter("Lily", 1004, null);
        Host.settle(1000);
        assertEquals("“Lily”的个人主页", text(main.getWindow().getDecorView(), R.id.nav_txt));
        // The follow button raises a toast and switches add_friend_nav to the unfollow text.
        assertEquals("关注成功！", toastAfter(() -> content().findViewById(R.id.add_friend).performClick()));
        assertEquals("取消关注", text(content(), R.id.add_friend_nav));

        back();
        // Back on the own centre, the following count has risen from 2 to 3.
        assertEquals("3", text(content(), R.id.i_focus));
        tap(R.id.i_focus_container);
        FriendListFragment list = (FriendListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(Host.waitFor(() -> list.friendAdapter.getCount() == 3));
        for (int y = 20; y <= 400; y += 20) { // a finger pull-down starts nothing here
            list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 20 ? 0 : y == 400 ? 1 : 2, 100, y, 0));
        }
        Host.settle(300);
        assertEquals(n.RESET, list.listView.n());
        // A scroll offset of 0 shows the pull gesture did not move this list.
        assertEquals(0, list.listView.getScrollY());
        assertEquals("Lily", list.friendAdapter.getItem(2).userName);
        assertEquals("3", text(content(), R.id.focus_num));
        // Unfollowing 老王 from the own following list lowers its count.
        TextView button = ((ListView) list.listView.l()).getChildAt(2).findViewById(R.id.btn_focus);
        // The list button unfollows without a dialog, and the header count drops from 3 to 2.
        button.performClick();
        assertTrue(Host.waitFor(() -> "2".contentEquals(text(content(), R.id.focus_num))));
        assertEquals("添加好友", button.getText().toString());

        // Tapping Lily's row opens her centre again; unfollowing asks first.
        ListView rows = (ListView) list.listView.l();
        // Position 3 here, like row + 1 in the followers test, steps over one leading list
        // position, so this is adapter item 2 checked above.
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        Host.settle(1000);
        assertEquals("取消关注", text(content(), R.id.add_friend_nav));
        tap(R.id.add_friend_contaner);
        // Unlike the list button, unfollowing from the centre asks first.
        assertEquals("确认取消关注？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));
        assertEquals("已经取消对Lily的关注。", toastAfter(UserCenterJobTest::confirm));
        assertEquals("加关注", text(content(), R.id.add_friend_nav));
        back();
        back();
        // Following count traced: 2 at sign-in, 3 after the follow, 2 after the list unfollow, 1
        // after unfollowing from the centre.
        assertEquals("1", text(content(), R.id.i_focus));
    }

    @Test
    public void followersListPages() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Each fan is created by a login request, and the esuid in its reply then follows user
            // 1001.
            long fan = new JSONObject(TestUser.server("http://app-api.example:8000/user/login.json?loginType=sinaweibo&uid=fan" + i
                    + "&accessToken=t" + i, null)).getLong("esuid");
            TestUser.server("http://appserver.example:8000/friend/addel.json?esuid=" + fan + "&otherEsuid=1001&action=1", null);
        }
        signIn();
        // Twelve new followers plus the two already on the server make 14.
        assertEquals("14", text(content(), R.id.focus_me));
        tap(R.id.focus_me_container);
        FriendListFragment list = (FriendListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first page holds 10; scrolling near the end loads the other 4.
        assertTrue(Host.waitFor(() -> list.friendAdapter.getCount() == 10));
        ListView rows = (ListView) list.listView.l();
        rows.setSelection(rows.getCount() - 2);
        // Advancing the main looper by 100 ms lets the scroll run its callbacks before the wait.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Host.waitFor(() -> list.friendAdapter.getCount() == 14));
        assertEquals(4, list.listView.footerView.getState());

        // Following a follower back from the list.
        int row = 0;
        // Walks past followers for which isLoginFocus is true, so the click below follows back
        // instead of unfollowing.
        while (list.friendAdapter.getItem(row).isLoginFocus()) {
            row++;
        }
        rows.setSelection(0);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        View button = rows.getChildAt(row + 1).findViewById(R.id.btn_focus);
        button.performClick();
        assertTrue(Host.waitFor(() -> "取消关注".contentEquals(((TextView) button).getText())));
        // Following back changes the button text but leaves the follower count at 14.
        assertEquals("14", text(content(), R.id.focus_num));
    }

    @Test
    public void weiboFriendsInviteAndFollow() throws Exception {
        // Runs before sign-in, so the counts read after it already include this change.
        TestUser.server("http://appserver.example:8000/friend/addel.json?esuid=1001&otherEsuid=1003&action=0", null);
        signIn();
        tap(R.id.add_friend_contaner);
        SinaWBFriendListFragment wb = (SinaWBFriendListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(Host.waitFor(() -> wb.friendAdapter.getCount() == 4));
        // Four friends load, matching the count in focus_num.
        assertEquals("4", text(content(), R.id.focus_num));
        ListView rows = (ListView) wb.listView.l();
        TextView follow = rows.getChildAt(2).findViewById(R.id.btn_focus);
        // The texts asserted below show child 2 offered a follow and child 3 an invite.
        TextView invite = rows.getChildAt(3).findViewById(R.id.btn_focus);
        assertEquals("添加关注", follow.getText().toString());
        assertEquals("关注成功", toastAfter(follow::performClick));
        assertEquals("已关注", follow.getText().toString());

        assertEquals("邀请好友", invite.getText().toString());
        invite.performClick();
        // The invite dialog's message begins with an @ mention of the friend before confirm posts
        // it.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg).startsWith("@路人甲,"));
        assertEquals("邀请成功", toastAfter(UserCenterJobTest::confirm));

        // Without a stored token the invite signs in first and posts on the result.
        main.getSharedPreferences("com_weibo_sdk_android", 0).edit().clear().commit();
        // With the Weibo preferences cleared, confirming starts a login for a result instead of
        // posting at once.
        invite.performClick();
        confirm();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, asked.intent.getIntExtra("type", 0));
        Activity login = Robolectric.buildActivity(WBLoginAct.class, asked.intent).setup().get();
        assertTrue(Host.waitFor(login::isFinishing));
        // The login activity must finish on its own; its result code is handed back to MainAct,
        // which then posts the invite.
        assertEquals("邀请成功", toastAfter(() -> shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), null)));
    }

    @Test
    public void signOutThenCentresAreRefused() throws Exception {
        signIn();
        menu().findViewById(R.id.login_logout).performClick();
        assertEquals("退出成功！", toastAfter(UserCenterJobTest::confirm));
        // Sign-out must clear both stores: the stored login user's esuid becomes 0 and the cached
        // user info is null.
        assertEquals(0, UserPrefs.loadLoginUser(main).esuid);
        assertNull(UserInfoStore.loadUserInfo());
        assertEquals("登录", text(menu(), R.id.login_logout));
        assertEquals(View.GONE, menu().findViewById(R.id.user_center).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabsDynamicFragment);

        IntentUtil.openOtherUserCenter(main, "Lily", 1004, null);
        Intent other = shadowOf(main).getNextStartedActivity();
        // While signed out, delivering the intent for another user's centre is refused with a
        // toast containing 未登录, and the content stays on the tabs.
        String refusal = toastAfter(() -> mc.newIntent(other));
        assertTrue(refusal, refusal.contains("未登录"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabsDynamicFragment);
    }
}
