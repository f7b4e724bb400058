/*
 * Links the installed-app listing to the upload. When the list arrives, it builds an AppUploadTask
 * for the fragment, keeps it on the fragment and starts it.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.task.AppUploadTask;
import com.fennelin.appsearch.task.UploadMode;
import com.fennelin.appsearch.service.AppListCallback;

import java.util.ArrayList;

final class LocalAppUploadCallback implements AppListCallback
{
	final UserCenterLocalAppFragment fragment;

	LocalAppUploadCallback(UserCenterLocalAppFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onAppsLoaded(ArrayList<AppInfo> list)
	{
		// Once the installed apps are listed, they are uploaded; the task is kept on the fragment.
		fragment.uploadTask = new AppUploadTask(list, UploadMode.upload, (new UploadAppCallback(this)), fragment.getActivity());
		// Passes an empty argument array, because the task takes all its input through the
		// constructor.
		fragment.uploadTask.executeParallel(new String[0]);
	}
}
