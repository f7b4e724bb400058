package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.dialog.ProceedCallback;
import com.fennelin.appsearch.task.FriendTask;

final class UserCenterSyncCallback implements ProceedCallback
{
	final UserCenterFragment fragment;

	UserCenterSyncCallback(UserCenterFragment UserCenterFragment1)
	{
		super();
		fragment = UserCenterFragment1;
	}

	@Override
	public final void onProceed()
	{
		// Runs after the user confirms; the task gets the current follow state and this fragment.
		fragment.task = new FriendTask(fragment.mEsuid, fragment.getActivity(), fragment.userInfo.isFocus(),fragment);
		fragment.task.executeParallel(new String[0]);
	}
}
