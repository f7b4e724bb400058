/*
 * Runs the follow change once the user confirms in a dialog, and keeps the started FriendTask on
 * the fragment.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.dialog.ProceedCallback;
import com.fennelin.appsearch.task.FriendTask;

final class UnfollowConfirmCallback implements ProceedCallback
{
	final UserCenterFragment fragment;

	UnfollowConfirmCallback(UserCenterFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onProceed()
	{
		// Runs after the user confirms; the task gets the current follow state and this fragment.
		fragment.focusTask = new FriendTask(fragment.mEsuid, fragment.getActivity(), fragment.userInfo.isFocus(),fragment);
		// Passes an empty argument array, because the task gets its input through the constructor.
		fragment.focusTask.executeParallel(new String[0]);
	}
}
