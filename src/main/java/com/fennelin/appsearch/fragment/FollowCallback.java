package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.SinaWBFriendResponse;
import com.fennelin.appsearch.task.ActionCallback;
import com.fennelin.appsearch.net.ResultStatus;

final class FollowCallback implements ActionCallback
{
	final SinaWBFriendListFragment fragment;
	SinaWBFriendResponse.Friend friend;

	public FollowCallback(SinaWBFriendListFragment SinaWBFriendListFragment, SinaWBFriendResponse.Friend friend1)
	{
		super();
		fragment = SinaWBFriendListFragment;
		friend = friend1;
	}

	// 成功回调
	@Override
	public final void onSuccess()
	{
		// The verb is picked from hasFocus before it is flipped, so the toast names the action
		// just done.
		fragment.showToast((new StringBuilder(String.valueOf(friend.hasFocus ? "取消关注" : "关注"))).append("成功").toString());
		// Flipped only on success; on failure the state and list stay unchanged.
		friend.hasFocus = !friend.hasFocus;
		fragment.friendAdapter.notifyDataSetChanged();
	}

	// 失败回调
	@Override
	public final void onFailure(ResultStatus resultstatus, int statusCode)
	{
		fragment.showResultToast((new StringBuilder(String.valueOf(friend.hasFocus ? "取消关注" : "关注"))).append("失败").toString(), resultstatus, statusCode);
	}
	
}
