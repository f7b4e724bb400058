/*
 * Lists a user's followers or followed users, lets the viewer follow or unfollow each one, and
 * opens a tapped user's center. onCreate reads the user id, list type and count from the
 * arguments. onCreateView binds the fragment-owned friends list to the adapter. onActivityCreated
 * starts a FriendListLoadTask only when the list is empty and loaded is false. Pull-to-refresh
 * does nothing, retry reruns the load if none is running, and onDestroy cancels both the load and
 * follow tasks.
 */
package com.fennelin.appsearch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.adapter.FriendListAdapter;
import com.fennelin.appsearch.bean.FriendResponse.Friend;
import com.fennelin.appsearch.task.FriendTask;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadMoreListener {

	/**
	 * 动态中个人中心、登录个人中心的关注我的，好友列表
	 */
	FennelinPullToRefreshListView listView;
	FriendListAdapter friendAdapter;
	private FriendTask focusTask;
	TextView focusNumText;
	private FriendListLoadTask loadTask;
	/**
	 * Owned here and handed to the adapter, so clearFriendList empties it in place and then
	 * notifies the adapter.
	 */
	private List<Friend> friends = new ArrayList<Friend>();
	int page = 1;
	int focusType;
	long userEsuid;
	boolean otherUserCenter;
	int friendsNum;
	String title;
	/**
	 * Checked together with the empty list, so an empty list with loaded true starts no new load
	 * when the view is recreated.
	 */
	boolean loaded;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (friends.isEmpty(  ) && !loaded) {
			if (!isTaskRunning(loadTask)) {
				loadTask = new FriendListLoadTask(this, getActivity());
				loadTask.executeTask();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Pops this fragment off the back stack, then lets MainAct handle going back.
			getFragmentManager().popBackStack();
			((MainAct) getActivity()).goBack();
			break;
		case R.id.btn_focus:
			int pos = (Integer) v.getTag(R.id.position);
			// A position at or past the adapter count is ignored, and only one follow request may
			// run at a time.
			if (pos < friendAdapter.getCount()) {
				if (isTaskRunning(focusTask)) {
					showToast("正在执行");
					return;
				}
				Friend friend = friendAdapter.getItem(pos);
				// The current follow state from isLoginFocus() goes with the id, and the callback
				// receives the friend it concerns.
				focusTask = new FriendTask(friend.esuid, getActivity(),
						friend.isLoginFocus(), new FriendFocusCallback(this,
								friend));
				focusTask.executeParallel();
			}
			break;
		}
	}

	void clearFriendList() {
		friends.clear();
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onRetry() {
		if (!isTaskRunning(loadTask)) {
			loadTask = new FriendListLoadTask(this, getActivity());
			loadTask.executeTask();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEsuid = getArguments().getLong("esuid");
		focusType = getArguments().getInt("focusType");
		otherUserCenter = getArguments().getBoolean("isOtherUserCenter");
		friendsNum = getArguments().getInt("friendsNum");
		// focusType 1 selects the followers title; any other value uses the friends title.
		title = focusType == 1 ? "粉丝" : "好友";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View viewContainer = inflater.inflate(R.layout.user_center_friend_list,
				container, false);
		viewContainer.findViewById(R.id.close).setOnClickListener(this);
		focusNumText = (TextView) viewContainer.findViewById(R.id.focus_num);
		// Appending an empty string turns the count into text; the heading comes from the titleStr
		// argument, not from title.
		focusNumText.setText(friendsNum + "");
		((TextView) viewContainer.findViewById(R.id.focus_tv))
				.setText(getArguments().getString("titleStr"));
		listView = (FennelinPullToRefreshListView) viewContainer
				.findViewById(R.id.share_app_lv);

		friendAdapter = new FriendListAdapter(getActivity(), friends, this,
				UserPrefs.loadLoginUser( getActivity() ).esuid);
		listView.a(friendAdapter);
		listView.setLoadMoreListener(this);
		// The cast chooses which overload of a() receives this fragment.
		listView.a((AdapterView.OnItemClickListener) this);
		return viewContainer;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTask(loadTask);
		cancelTask(focusTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Friend friend = (Friend) parent.getItemAtPosition(position);
		((MainAct) getActivity()).openUserCenter(friend.userName, friend.esuid,
				friend.userIcon);
	}

	@Override
	protected final boolean tracksPage() {
		return true;
	}

	@Override
	public final String pageName() {
		// For example, another user's center with focusType 1 yields "other" + super.pageName() +
		// "focusMe".
		return (otherUserCenter ? "other" : "my") + super.pageName()
				+ (focusType == 1 ? "focusMe" : "iFocus");
	}

}
