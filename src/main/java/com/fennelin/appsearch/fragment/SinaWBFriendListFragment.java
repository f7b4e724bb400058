/*
 * Shows a list of friends that a background task loads, and gives each row a button that either
 * invites or follows that friend. The first load runs when the activity is created and the list is
 * still empty, and a retry starts another load when none is running. An invite click builds the
 * share text, stores it in a field and shows a confirm dialog. An OK result in onActivityResult
 * then posts that stored text with the saved token. A follow click starts a FriendTask whose
 * callback receives the friend.
 */
package com.fennelin.appsearch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.FriendAdapter;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.auth.WeiboTokenStore;
import com.fennelin.appsearch.bean.SinaWBFriendResponse.Friend;
import com.fennelin.appsearch.dialog.ConfirmDialog;
import com.fennelin.appsearch.task.FriendTask;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SinaWBFriendListFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, LoadMoreListener {

	TextView focusNumView;
	int focusNum;

	FennelinPullToRefreshListView listView;
	FriendAdapter friendAdapter;

	int page = 1;

	/**
	 * The same list object is handed to the adapter, and whether it is empty decides if
	 * onActivityCreated fetches.
	 */
	private List<Friend> friends = new ArrayList<Friend>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.user_center_friend_list,
				container, false);
		view.findViewById(R.id.close).setOnClickListener(this);
		focusNumView = (TextView) view.findViewById(R.id.focus_num);
		((TextView) view.findViewById(R.id.focus_tv)).setText("推荐好友");

		listView = (FennelinPullToRefreshListView) view
				.findViewById(R.id.share_app_lv);
		listView.setLoadMoreListener(this);

		long esuid = UserPrefs.loadLoginUser(getActivity()).esuid;
		friendAdapter = new FriendAdapter(getActivity(), friends, this);
		// The number is turned into a string first, because TextView.setText(int) would treat the
		// int as a resource id.
		focusNumView.setText("" + focusNum);

		listView.a(friendAdapter);
		listView.a((OnItemClickListener) this);
		return view;
	}

	@Override
	protected final boolean tracksPage() {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A fetch runs only when no rows are held, so rebuilding the view with rows already in
		// memory does not request them again.
		if (friends.isEmpty()) {
			friendListTask = new SinaFriendLoadTask(this, getActivity());
			friendListTask.executeTask(new String[0]);
		}
	}

	/**
	 * Kept so onRetry can tell whether a load is still running and onDestroy can cancel it.
	 */
	private SinaFriendLoadTask friendListTask;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public final void onRetry() {
		// Retry starts a task only when none is running, so repeated taps do not stack up parallel
		// loads.
		if (!isTaskRunning(friendListTask)) {
			friendListTask = new SinaFriendLoadTask(this, getActivity());
			friendListTask.executeTask(new String[0]);
		}
	}

	SinaInviteTask inviteTask;
	private FriendTask focusTask;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result sends the invite, and it uses the shareText set by the most recent
		// invite click.
		if (resultCode == Activity.RESULT_OK) {
			com.sina.weibo.sdk.a.a_2 token = WeiboTokenStore
					.loadToken(getActivity());
			inviteTask = new SinaInviteTask(this, shareText, token.c());
			inviteTask.executeParallel(new String[0]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Written in onClick before the dialog is shown and read in onActivityResult, so a second
	 * invite click overwrites the first text.
	 */
	String shareText;

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.close:
			// Pops this fragment off the back stack and then lets the main activity run its own
			// back handling.
			getFragmentManager().popBackStack();
			((MainAct) getActivity()).goBack();
			break;
		case R.id.btn_focus:
			// The button carries its row position as an Integer tag, and the bounds check skips a
			// tag that is stale after the list shrank.
			int tagPos = (Integer) v.getTag(R.id.position);
			if (tagPos < friendAdapter.getCount()) {
				Friend friend = friendAdapter.getItem(tagPos);
				// Invite rows open the dialog, friends not yet followed start a follow task, and
				// already-followed friends do nothing.
				if (friend.isInvite()) {
					// 同时只能有一个
					if (isTaskRunning(inviteTask)) {
						showToast("正在邀请");
						break;
					}
					String urlTip = "@" + friend.userName + ",我正在用"
							+ getString(R.string.app_name) + "分享和发现好应用，一起加入吧！\n下载地址：http://share.example";
					shareText = "@" + friend.userName + ",我正在用"
							+ getString(R.string.app_name)
							+ "分享和发现好应用，一起加入吧！下载地址：http://share.example";
					SpannableString span = new SpannableString(urlTip);
					// Colors the characters from index 0 up to the download-address label, which
					// leaves the label and the link in the default color.
					span.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.txt_auxiliary_color)), 0,
							urlTip.indexOf("下载地址"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					SinaInviteClickListener okListener = new SinaInviteClickListener(
							SinaWBFriendListFragment.this);
					new ConfirmDialog(getActivity(), okListener, span).show();
				} else if (!friend.hasFocus) {
					// Only one follow request may run at a time, and a second click shows a toast
					// instead.
					if (isTaskRunning(focusTask)) {
						showToast("正在执行");
						break;
					}
					// The task gets the friend's current follow state, which is false on this
					// branch, and a callback that holds the friend.
					focusTask = new FriendTask(friend.esuid, getActivity(),
							friend.hasFocus, new FollowCallback(this, friend));
					focusTask.executeParallel(new String[0]);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the list load and the follow task when the fragment is destroyed.
		cancelTask(friendListTask);
		cancelTask(focusTask);
	}

	@Override
	public final void onRefresh() {
	}

}
