/*
 * Shows a user center for either the logged-in user or another user, chosen in onCreate by a
 * non-zero "esuid" argument. onCreateView builds the header and a three-tab ViewPager from
 * selfTabs or otherTabs. onActivityCreated binds any known UserInfo and starts UserInfoLoadTask.
 * Header clicks open friend lists or follow and unfollow through FriendTask, whose outcome returns
 * through onSuccess and onFailure. On the own center, a StatsUpdateReceiver calls onStatsChanged,
 * and onDestroy unregisters it and cancels both tasks.
 */
package com.fennelin.appsearch.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.FragmentTabAdapter;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.dialog.ConfirmDialog;
import com.fennelin.appsearch.dialog.GuideBaseDialog;
import com.fennelin.appsearch.dialog.SingleGuideDialog;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.task.ActionCallback;
import com.fennelin.appsearch.task.FriendTask;
import com.fennelin.appsearch.usercenter.StatsListener;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.usercenter.UserStatsManager.StatsUpdateReceiver;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseFragment implements OnPageChangeListener, View.OnClickListener, ActionCallback, StatsListener {
	ViewPager mViewPager;
	TabHost mTabHost;
	/**
	 * The user being shown: taken from the arguments for another user, or set to loginEsuid in
	 * onCreate for the own center.
	 */
	long mEsuid;
	private TextView userNameTv;
	private TextView friendsCountTv;
	private TextView followersCountTv;
	private ImageView iconView;
	private View view;
	private ImageView addFriendIcon;
	private long loginEsuid;
	/**
	 * Argument key for the icon URL, read in onCreate when opening another user's center.
	 */
	public static String ICON_URL = "iconUrl";
	private UserInfoLoadTask userInfoLoadTask;
	private TextView followersLabel, friendsLabel, addFriendTv;
	UserInfo userInfo;
	/**
	 * True only when the arguments carry a non-zero esuid.
	 */
	boolean isOtherCenter;
	private String userName;
	private String iconUrl;
	/**
	 * 添加/取消 关注查询任务
	 */
	FriendTask focusTask;
	/**
	 * Set only when the own center has no stored UserInfo to show while loading.
	 */
	boolean needShowLoading = false;

	/**
	 * Tab order is fixed. onPageSelected lets the menu open by a drag from anywhere on position 0
	 * and only from the margin on every other position.
	 */
	static final UserCenterTab[] selfTabs = { UserCenterTab.LocalApp, UserCenterTab.MyFavorite, UserCenterTab.MyShare };
	static final UserCenterTab[] otherTabs = { UserCenterTab.AppShare, UserCenterTab.OtherFavorite, UserCenterTab.OtherShare };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_focus_container:
			// Counts fall back to 0 until userInfo is loaded. focusType is 0 for this container
			// and 1 for the followers container.
			openFriendList(0, friendsLabel.getText(), userInfo == null ? 0 : userInfo.friendsCount);
			break;

		case R.id.focus_me_container:
			openFriendList(1, followersLabel.getText(), userInfo == null ? 0 : userInfo.followersCount);
			break;

		case R.id.add_friend:
		case R.id.add_friend_contaner:
			// On the own center this opens SinaWBFriendListFragment; on another user's center it
			// toggles following.
			if (!isOtherCenter) {
				((MainAct) getActivity()).replaceFragment(SinaWBFriendListFragment.class, ((MainAct) getActivity()).viewState.getCurrentTitle(), null);

			} else {
				if (userInfo != null) {
					// Following yourself is refused before any task starts.
					if (mEsuid == loginEsuid){
						showToast("不能添加自己为好友");
						break;
					}
					// A second click while focusTask is still running only shows a progress toast.
					if (isTaskRunning(focusTask)) {
						showToast(userInfo.getFocusMsg(getActivity()) + "中");
						break;
					}

					// Unfollowing needs confirmation through the dialog. Following starts
					// FriendTask at once, with the current focus state telling it which way to go.
					if (userInfo.isFocus()) {
						UnfollowConfirmCallback handler = new UnfollowConfirmCallback(this);
						new ConfirmDialog(getActivity(), handler, "确认取消关注？").show();
					} else {
						focusTask = new FriendTask(mEsuid, getActivity(), userInfo.isFocus(), this);
						focusTask.executeParallel();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	private void openFriendList(int focusType, CharSequence title, int friendsNum) {
		// The title comes from the label text, so another user's wording carries into the list
		// screen.
		Bundle b = new Bundle();
		b.putLong("esuid", mEsuid);
		b.putInt("focusType", focusType);
		b.putString("titleStr", title.toString());
		b.putBoolean("isOtherUserCenter", isOtherCenter);
		b.putInt("friendsNum", friendsNum);
		MainAct act = (MainAct) getActivity();
		act.replaceFragment(FriendListFragment.class, act.viewState.getCurrentTitle(), b);
	}

	/**
	 * Needs the views found in onCreateView. The follow button text and icon change only on
	 * another user's center.
	 */
	void bindUserInfo(UserInfo info) {
		userNameTv.setText(info.userName);
		friendsCountTv.setText("" + info.friendsCount);
		followersCountTv.setText("" + info.followersCount);
		ImageDisplayerHolder.getDisplayer().display(info.icon, iconView);
		if (isOtherCenter) {
			addFriendTv.setText(info.getFocusMsg(getActivity()));
			addFriendIcon.setImageResource(info.getFoucsIconId());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A userInfo already set on this instance is just rebound, and no new load task starts.
		if (userInfo == null) {
			// For another user, the name and icon passed in the arguments show until the load
			// finishes. The own center uses the stored UserInfo, or marks that loading must be
			// shown.
			if (isOtherCenter) {
				userNameTv.setText(userName);
				ImageDisplayerHolder.getDisplayer().display(iconUrl, iconView);
			} else {
				userInfo = UserInfoStore.loadUserInfo();
				if (userInfo != null) {
					bindUserInfo(userInfo);
				} else {
					needShowLoading = true;
				}
			}
			// The load runs in both cases, so any cached or argument values get refreshed.
			userInfoLoadTask = new UserInfoLoadTask(this);
			userInfoLoadTask.executeParallel();
		} else {
			bindUserInfo(userInfo);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			mEsuid = b.getLong("esuid");
			// A missing or zero esuid means the center belongs to the logged-in user.
			if (mEsuid != 0) {
				isOtherCenter = true;
				userName = b.getString("userName");
				iconUrl = b.getString(ICON_URL);
			}
		}
		// loginEsuid is needed for both kinds of center: as the identity of the own center and to
		// block self-follow on the other.
		loginEsuid = UserPrefs.loadLoginUser(getActivity()).esuid;
		if (isOtherCenter) {
			if (!GuideBaseDialog.isGuideShown("otherCenter")) {
				new SingleGuideDialog(getActivity(), "otherCenter", R.drawable.guide_other_center).show();
			}

		} else {
			if (!GuideBaseDialog.isGuideShown("userCenter")) {
				new SingleGuideDialog(getActivity(), "userCenter", R.drawable.guide_user_center).show();
			}
			mEsuid = loginEsuid;
			// Only the own center listens for friend updates, which is why onDestroy null-checks
			// the receiver.
			receiver = new StatsUpdateReceiver(getActivity(), this, "user_friend_update");
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.user_center, container, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		userNameTv = (TextView) view.findViewById(R.id.name);
		friendsCountTv = (TextView) view.findViewById(R.id.i_focus);
		followersCountTv = (TextView) view.findViewById(R.id.focus_me);
		addFriendTv = (TextView) view.findViewById(R.id.add_friend_nav);
		addFriendIcon = (ImageView) view.findViewById(R.id.add_friend);
		view.findViewById(R.id.i_focus_container).setOnClickListener(this);
		view.findViewById(R.id.focus_me_container).setOnClickListener(this);
		view.findViewById(R.id.add_friend_contaner).setOnClickListener(this);
		followersLabel = (TextView) view.findViewById(R.id.focus_me_tv);
		friendsLabel = (TextView) view.findViewById(R.id.i_focus_tv);
		if (isOtherCenter) {
			followersLabel.setText("关注ta的人");
			friendsLabel.setText("ta关注的人");
			addFriendTv.setText(R.string.add_focus);
		}
		iconView = (ImageView) view.findViewById(R.id.icon);
		view.findViewById(R.id.add_friend).setOnClickListener(this);
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = ((ViewPager) view.findViewById(R.id.pager));
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, mTabHost, mViewPager, this);

		UserCenterTab[] tabs;
		if (isOtherCenter) {
			tabs = otherTabs;
		} else {
			tabs = selfTabs;
		}
		// Each tab gets the shown user, the login user, tab.type under "fragement_flag" and the
		// other-center flag. The child fragments read these keys from their arguments.
		for (int i = 0; i < tabs.length; i++) {
			UserCenterTab tab = tabs[i];
			Bundle args = new Bundle();
			args.putLong("esuid", mEsuid);
			args.putLong("loginEsuid", loginEsuid);
			args.putInt("fragement_flag", tab.type);
			args.putBoolean("isOtherUserCenter", isOtherCenter);
			View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_tab, null);
			((TextView) tabView.findViewById(R.id.dy_label)).setText(tab.title);
			// Each tab spec is tagged with its title.
			tabAdapter.addTab(mTabHost.newTabSpec(tab.title).setIndicator(tabView), tab.fragmentClass, args);
		}
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when "tabPos" is absent, and a value at or past the tab count is
			// ignored.
			int tabPos = args.getInt("tabPos");
			if (tabPos < tabAdapter.getCount()) {
				mViewPager.setCurrentItem(tabPos);
			}
		}
		return view;
	}

	private StatsUpdateReceiver receiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			receiver.unregister();
		}
		cancelTask(userInfoLoadTask);
		cancelTask(focusTask);
	}

	@Override
	protected boolean tracksPage() {
		return true;
	}

	@Override
	public void onSuccess() {
		// Flips the local focus state instead of reloading. For example, a user not followed
		// before becomes followed, and the success toast, cancel text and cancel icon all follow
		// the new state.
		userInfo.toogleFocusType();
		showToast(userInfo.isFocus() ? "关注成功！" : "已经取消对" + userInfo.userName + "的关注。");
		addFriendTv.setText(userInfo.isFocus() ? R.string.cancle_focus : R.string.add_focus);
		addFriendIcon.setImageResource(userInfo.isFocus() ? R.drawable.cancel : R.drawable.add_red);
	}

	@Override
	public void onFailure(ResultStatus status, int errorCode) {
		// On failure the state was not toggled, so the message names the action that was tried.
		showResultToast(userInfo.getFocusMsg(getActivity()) + "失败", status, errorCode);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			setMenuTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		default:
			setMenuTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
			break;

		}
	}

	/**
	 * 处理统计数据的返回
	 */
	@Override
	public void onStatsChanged() {
		// Reloads the stored info, but only the friends count on screen is refreshed.
		userInfo = UserInfoStore.loadUserInfo();
		friendsCountTv.setText("" + userInfo.friendsCount);
	}

}
