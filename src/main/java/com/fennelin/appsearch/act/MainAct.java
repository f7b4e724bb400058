/*
 * Main screen that shows one fragment at a time in content_frame beside a menu panel holding
 * MenuFragment. Later fragment switches go through replaceFragment, which pushes the new title
 * onto viewState and the fragment onto the back stack; goBack pops the title again and shows the
 * one below. Launch and new intents carrying an fName extra are routed to a fragment by
 * handleLaunchIntent. The current fragment and viewState are saved and restored together, and on
 * the dynamic tabs page the back key needs two presses within two seconds to exit.
 */
package com.fennelin.appsearch.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.BaseActivity.ExitReceiver;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.bean.MainViewState;
import com.fennelin.appsearch.dialog.GuideBaseDialog;
import com.fennelin.appsearch.dialog.TwoStepGuideDialog;
import com.fennelin.appsearch.fragment.DownloadManageFragment;
import com.fennelin.appsearch.fragment.MenuFragment;
import com.fennelin.appsearch.fragment.TabsDynamicFragment;
import com.fennelin.appsearch.fragment.UserCenterFragment;
import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.service.AppListManager;
import com.fennelin.appsearch.service.DownloadService;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.DimenLogger;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.LocationStore;
import com.fennelin.appsearch.util.NetworkUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页
 */
@SuppressWarnings("deprecation")
public class MainAct extends SlidingFragmentActivity implements View.OnClickListener {
	/**
	 * Stack of nav titles, one per fragment opened through replaceFragment, serialized into the
	 * saved state.
	 */
	public MainViewState viewState;
	private TextView navText;
	private View topNavView;

	public final void openFragment(Class<?> klz, String title) {
		openFragmentWithArgs(klz, title, null);
	}

	public final void openFragmentWithArgs(Class<?> klz, String title, Bundle args) {
		// Title equality decides whether the page is already open: with a matching title nothing
		// is replaced, and only the dynamic tabs page applies the requested tab and optional
		// refresh. For example, reopening the download page while its title is showing replaces
		// nothing.
		if (navText.getText().equals(title)) {
			if (klz == TabsDynamicFragment.class) {// 动态tab界面,判断是否切换tab
				Fragment cur = getCurrentFragment();
				if (cur instanceof TabsDynamicFragment) {
					TabsDynamicFragment tabFragment = (TabsDynamicFragment) cur;
					if (args != null) {
						int tabPos = args.getInt(TabsDynamicFragment.TAB_POS_KEY);
						tabFragment.selectTab(tabPos);
						if (args.getBoolean("autoRefreshing")) {
							tabFragment.refreshCurrentTab();
						}
					}
				}
			}
			d();
			return;
		}
		replaceFragment(klz, title, args);
	}

	private Fragment getCurrentFragment() {
		return getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
	}

	public final void replaceFragment(Class<?> klz, String title, Bundle args) {
		Fragment f = Fragment.instantiate(this, klz.getName(), args);
		// The title is pushed before the commit so each back-stack entry added here has a matching
		// title in viewState for goBack to pop.
		viewState.addTitle(title);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, f);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		navText.setText(title);
		topNavView.setVisibility(View.VISIBLE);
		SlidingMenu mMenu = b();
		if (mMenu.g()) {// menu 显示,则隐藏menu，显示content
			handler.sendEmptyMessageDelayed(1, 50);
		} else {
			d();
		}
		b().a(1);
	}

	public final void openUserCenter(String userName, long esuid, String icon_url) {
		LoginUser loginUser = UserPrefs.loadLoginUser(this);
		// Any profile, including the user's own, is refused with a toast when no one is logged in.
		if (!loginUser.isLogin()) {
			ToastHolder.getToaster().show(this, "! 未登录,即使你是隐形人,也不可以偷看别人信息哦~");
			return;
		}
		// A matching esuid opens the own user center with no args; another user's page gets a
		// title built from the name, so for userName abc the title is “abc”的个人主页, and pages for
		// users with different names don't match the title check.
		if (loginUser.esuid == esuid) {
			openFragmentWithArgs(UserCenterFragment.class, getString(R.string.user_center), null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putLong("esuid", esuid);
			bundle.putString("userName", userName);
			bundle.putString(UserCenterFragment.ICON_URL, icon_url);
			openFragmentWithArgs(UserCenterFragment.class, String.format(
					"“%s”的个人主页", userName), bundle);
		}
	}

	
	public final void setNavTitle(String title) {
		// Keeps the label and viewState's current title in step.
		navText.setText(title);
		viewState.setTitle(title);
	}

	public final void goBack() {
		// goBack does not touch the fragment back stack; onKeyDown calls it and then passes the
		// key on to super.
		viewState.pop();
		navText.setText(viewState.getCurrentTitle());
		topNavView.setVisibility(View.VISIBLE);
		b().a(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 显示/隐藏menu
		case R.id.open_menu:
			c();
			break;
		// 发布晒单
		case R.id.release_album:
			// Creating an album needs a logged-in user; otherwise the Weibo login is opened
			// instead.
			LoginUser user = UserPrefs.loadLoginUser(this);
			if (user.isLogin()) {
				Intent intent = new Intent(this, CreateAlbumSelectAppAct.class);
				startActivity(intent);
			} else {
				IntentUtil.openWeiboLogin(this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first so the back-key handler can call exitApp later.
		exitReceiver = new ExitReceiver(this);
		// 定位
		LocationStore.startLocation(this.getApplicationContext());
		// customize the SlidingMenu
		SlidingMenu sm = b();
		sm.j();
		sm.b(R.drawable.shadow);
		sm.i();
		sm.a(0.35f);
		sm.a(1);
		Fragment fragment = null;

		// Both the fragment and viewState are read back; if either is missing, both are rebuilt,
		// so the title stack and the shown fragment start out matching.
		if (savedInstanceState != null) {
			fragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			viewState = (MainViewState) savedInstanceState
					.getSerializable("viewState");
		}
		if (fragment == null || viewState == null) {
			// initialize the default content fragment
			fragment = TabsDynamicFragment.newInstance();
			viewState = new MainViewState();
			viewState.addTitle(getString(R.string.more_dynamic_info));
		}
		setContentView(R.layout.act_main);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		View menuView = getLayoutInflater().inflate(R.layout.act_more,
				null);
		new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		a(menuView);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, MenuFragment.newInstance()).commit();

		// On first launch the guide dialog is shown and the network check is skipped for this
		// start.
		if (!GuideBaseDialog.isGuideShown("main")) {// 第一次启动
			new TwoStepGuideDialog(this, "main").show();
		} else {
			NetworkUtil.startNetworkCheck(this, getApplication());
		}
		// 升级
		Intent updateIntent = new Intent(this, DownloadService.class);
		updateIntent.setAction("ACTION_UPGRADE");
		startService(updateIntent);

		// 更新已安装应用列表
		AppListManager.getInstance().registerUpdateReceiver();
		// Called only for its side effect; the returned instance is not kept.
		AppInfoCache.getInstance();
		findViewById(R.id.open_menu).setOnClickListener(this);
		findViewById(R.id.release_album).setOnClickListener(this);
		navText = (TextView) findViewById(R.id.nav_txt);
		topNavView = findViewById(R.id.top_nav);
		// The label is seeded from viewState, so a restored activity shows the title it had
		// before.
		navText.setText(viewState.getCurrentTitle());
		DimenLogger dimenLogger = new DimenLogger(this);
		dimenLogger.logTestDimen();
		// Runs last, because it may replace the fragment and needs navText and viewState ready. A
		// recreated activity has its launch page restored already.
		if (savedInstanceState == null) {
			handleLaunchIntent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recorded here so EcoAct can tag a visit that came from this screen as main.
		BaseActivity.lastActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationStore.release();
	}

	/**
	 * Starts at 0, so the first back press always shows the prompt; a second press 1500 ms later
	 * exits, while one 2500 ms later only shows the prompt again and restarts the window.
	 */
	private long lastBackPressTime = 0;
	private ExitReceiver exitReceiver;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-down repeats are ignored so one long press cannot count as two presses.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (!b().g()) {// menu 隐藏，可以退出.
				// The current fragment is identified by simple class name; any other page goes
				// back one title and then lets super handle the key.
				if (getCurrentFragment().getClass().getSimpleName()
						.equals(TabsDynamicFragment.class.getSimpleName())) { // 1:检查是否是主页面
					// 2:是否快速按下两次
					if (System.currentTimeMillis() - lastBackPressTime > 2000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
								.show();
						lastBackPressTime = System.currentTimeMillis();
						return true;
					} else { // 否则关闭
						exitReceiver.exitApp();
						MobclickAgent.onEvent(this, "exit_click");
						return true;
					}
				} else {
					goBack();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			c();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new MainHandler(this);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Fragment currentFragment = getCurrentFragment(); 
		// Saves the shown fragment and the title stack under the same keys that onCreate reads
		// back.
		getSupportFragmentManager().putFragment(outState, "mContent",
				currentFragment);
		outState.putSerializable("viewState", viewState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handleLaunchIntent read the new intent instead of the one the activity
		// was first started with.
		setIntent(intent);
		handleLaunchIntent();
	}
	
	private void handleLaunchIntent(){
		Intent mIntent = getIntent();
		Bundle extras = mIntent.getExtras();
		if (extras != null) {
			String fName = extras.getString("fName");
			int tabPos = extras.getInt("tabPos");
			if (fName != null) {
				// The sender must match each check's form: UserCenterFragment by simple name, the
				// other-user page by a literal, and the download and tabs pages by full class
				// name.
				if (UserCenterFragment.class.getSimpleName().equals(fName)) {
					Bundle args = new Bundle();
					args.putInt("tabPos", tabPos);
					// The own user center is pushed with replaceFragment directly, so it opens
					// even when its title is already showing.
					replaceFragment(UserCenterFragment.class, MainAct.this
							.getString(R.string.user_center), args);
				} else if ("OtherUserCenterFragment".equals(fName)) {
					openUserCenter(extras.getString("userName"),
							extras.getLong("esuid"), extras
									.getString(UserCenterFragment.ICON_URL));
				} else if (DownloadManageFragment.class.getName().equals(fName)) {
					openFragmentWithArgs(DownloadManageFragment.class,
							getString(R.string.download), null);
				} else if (TabsDynamicFragment.class.getName().equals(fName)) {
					Bundle args = new Bundle();
					args.putInt(TabsDynamicFragment.TAB_POS_KEY, tabPos);
					args.putBoolean("autoRefreshing",
							extras.getBoolean("autoRefreshing"));
					openFragmentWithArgs(TabsDynamicFragment.class,
							getString(R.string.more_dynamic_info), args);
				}
			}
		}
	}
}
