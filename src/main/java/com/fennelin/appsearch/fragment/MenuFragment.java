/*
 * Side menu that switches between logged-in and logged-out layouts and routes taps to login,
 * logout, the user center, the dynamic tabs, downloads and settings. refreshUserInfo does the
 * central work: it shows or hides the user section, fills in the name and per-tab counts from
 * stored data, and fetches fresh stats when none are stored or they are over a day old. It runs on
 * onResume and from onStatsChanged, the StatsListener hook given to the StatsUpdateReceiver
 * created in onCreate and unregistered in onDestroy. A MenuOpenedListener is also registered on
 * the sliding menu.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.WBLoginAct;
import com.fennelin.appsearch.adapter.UserMenuAdapter;
import com.fennelin.appsearch.bean.MenuUserCenterItem;
import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.bean.UserStatsResponse.UserStats;
import com.fennelin.appsearch.dialog.ConfirmDialog;
import com.fennelin.appsearch.task.UserStatsTask;
import com.fennelin.appsearch.usercenter.StatsListener;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.usercenter.UserStatsManager.StatsUpdateReceiver;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.view.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, StatsListener {
    private View userCenterView;
    private TextView userNameText;
    private ListView subMenuList;
    private TextView loginLogoutText;
    private SearchBar searchBar;
    private UserMenuAdapter menuAdapter;
    private UserStatsTask statsTask;
    private StatsUpdateReceiver statsReceiver;


    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    /**
     * One item per entry of UserCenterFragment.selfTabs, in the same order, so a list position
     * passed to IntentUtil.openMainTab follows that tab order.
     */
    private static List<MenuUserCenterItem> buildMenuItems() {
        List<MenuUserCenterItem> items = new ArrayList<MenuUserCenterItem>();
        for (UserCenterTab tab : UserCenterFragment.selfTabs) {
            MenuUserCenterItem item = new MenuUserCenterItem();
            item.tab = tab;
            items.add(item);
        }
        return items;
    }

    /**
     * Uses views and the adapter created in onCreateView, so it must not run before that.
     */
    public final void refreshUserInfo() {
        boolean login = UserPrefs.loadLoginUser(getActivity()).isLogin();
        loginLogoutText.setText(login ? R.string.menu_logout : R.string.menu_login);
        subMenuList.setVisibility(login ? View.VISIBLE : View.GONE);
        userCenterView.setVisibility(login ? View.VISIBLE : View.GONE);
        if (login) {
            UserInfo userInfo = UserInfoStore.loadUserInfo();
            if (userInfo != null)
                userNameText.setText(userInfo.userName);

            UserStats userStats = UserPrefs.loadStats(getActivity());
            Context activity = getActivity();
            // When there is no activity the save time is 0, so any stored stats count as stale.
            long statsSaveTime = activity == null ? 0L
                    : activity.getSharedPreferences("userCenter", Context.MODE_APPEND).getLong("userStatsSaveTime", 0L);
            // Stored counts are shown first, so cached numbers are visible while any fetch runs.
            menuAdapter.updateCounts(userStats);
            menuAdapter.notifyDataSetChanged();

            // 86400000 ms is 24 * 60 * 60 * 1000, one day; stats saved 25 hours ago, or no stats
            // at all, start a UserStatsTask unless one is still running.
            if (userStats == null || (System.currentTimeMillis() - statsSaveTime) > 86400000L) {
                if (!isTaskRunning(statsTask)) {
                    statsTask = new UserStatsTask(menuAdapter, getActivity());
                    statsTask.executeParallel();
                }
            }
        }
    }

    @Override
    public final void onStatsChanged() {
        refreshUserInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        Bundle args ;
        switch (v.getId()) {
            case R.id.login_logout:
                // Logged-in users get a confirm dialog whose LogoutClickListener holds this
                // fragment; everyone else goes straight to WBLoginAct.
                if (UserPrefs.loadLoginUser(getActivity()).isLogin()) {
                    LogoutClickListener listener = new LogoutClickListener(this);
                    new ConfirmDialog(getActivity(),listener, "是否退出登录？").show();
                } else
                    getActivity().startActivity(new Intent(getActivity(), WBLoginAct.class));
                break;
            case R.id.user_center:
                if (UserPrefs.loadLoginUser(getActivity()).isLogin())
                    ((MainAct) getActivity()).openFragment(UserCenterFragment.class,
                            getString(R.string.user_center));
                else
                    getActivity().startActivity(new Intent(getActivity(), WBLoginAct.class));
                break;
            case R.id.more_dynamic_info: //好友动态
                args = new Bundle();
                // Both dynamic entries open TabsDynamicFragment with autoRefreshing set, the same
                // argument key DynamicFragment reads; only the starting tab position differs.
                args.putInt(TabsDynamicFragment.TAB_POS_KEY, 0);
                args.putBoolean("autoRefreshing", true);
                ((MainAct) getActivity()).openFragmentWithArgs(TabsDynamicFragment.class,
                        getString(R.string.more_dynamic_info), args);
                break;
            case R.id.dayly_topic: //每日一刻
                args = new Bundle();
                args.putInt(TabsDynamicFragment.TAB_POS_KEY, 1);
                args.putBoolean("autoRefreshing", true);
                ((MainAct) getActivity()).openFragmentWithArgs(TabsDynamicFragment.class,
                        getString(R.string.more_dynamic_info), args);
                break;
            case R.id.download_menu: //下载页
                ((MainAct) getActivity()).openFragment(DownloadManageFragment.class,
                        getString(R.string.download));
                break;
            case R.id.setting_center: //设置页
                ((MainAct) getActivity()).openFragment(SettingFragment.class,
                        getString(R.string.setting_center));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister() in onDestroy; this fragment is the listener and
        // user_stats_update is the name passed.
        statsReceiver = new StatsUpdateReceiver(getActivity(), this, "user_stats_update");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu, container, false);
        view.findViewById(R.id.more_dynamic_info).setOnClickListener(this);
        view.findViewById(R.id.download_menu).setOnClickListener(this);
        view.findViewById(R.id.setting_center).setOnClickListener(this);
        view.findViewById(R.id.dayly_topic).setOnClickListener(this);
        userCenterView = view.findViewById(R.id.user_center);
        userCenterView.setOnClickListener(this);
        userNameText = (TextView) view.findViewById(R.id.user_center_txt);
        subMenuList = (ListView) view.findViewById(R.id.user_center_sub_menu);
        menuAdapter = new UserMenuAdapter(getActivity(), buildMenuItems());
        subMenuList.setAdapter(menuAdapter);
        subMenuList.setOnItemClickListener(this);
        loginLogoutText = (TextView) view.findViewById(R.id.login_logout);
        loginLogoutText.setOnClickListener(this);
        searchBar = new SearchBar(getActivity(), view);
        ((MainAct) getActivity()).getSlidingMenu().a(new MenuOpenedListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the search bar and unregisters the receiver before the superclass teardown.
        searchBar.release();
        statsReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the sub-menu list are handled, and the row position is used as the main
        // tab index.
        if (parent == subMenuList) {
            if (UserPrefs.loadLoginUser(getActivity()).isLogin()) {
                IntentUtil.openMainTab(getActivity(), position);
            } else {
                showToast("尚未登录，请先登录");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is checked again on every resume, for example after returning from
        // WBLoginAct.
        refreshUserInfo();
    }

}
