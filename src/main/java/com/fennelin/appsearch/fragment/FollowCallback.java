/*
 * Handles the result of a follow or unfollow request for one friend, toasting the outcome and
 * refreshing the friend list.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.SinaWBFriendResponse;
import com.fennelin.appsearch.task.ActionCallback;
import com.fennelin.appsearch.net.ResultStatus;

final class FollowCallback implements ActionCallback
{
	final SinaWBFriendListFragment fragment;
	SinaWBFriendResponse.Friend friend;

	public FollowCallback(SinaWBFriendListFragment fragment, SinaWBFriendResponse.Friend friend)
	{
		super();
		this.fragment = fragment;
		this.friend = friend;
	}

	// 成功回调
	@Override
	public final void onSuccess()
	{
		// The message is built before hasFocus flips, so it names the action just taken; swapping
		// these lines would invert it.
		fragment.showToast((friend.hasFocus ? "取消关注" : "关注") + "成功");
		friend.hasFocus = !friend.hasFocus;
		fragment.friendAdapter.notifyDataSetChanged();
	}

	// 失败回调
	@Override
	public final void onFailure(ResultStatus status, int statusCode)
	{
		fragment.showResultToast((friend.hasFocus ? "取消关注" : "关注") + "失败", status, statusCode);
	}
	
}
