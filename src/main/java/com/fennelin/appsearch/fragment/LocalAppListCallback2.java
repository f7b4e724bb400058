package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.task.AppUploadTask;
import com.fennelin.appsearch.task.UploadMode;
import com.fennelin.appsearch.service.AppListCallback;

import java.util.ArrayList;

final class LocalAppListCallback2 implements AppListCallback
{
	final UserCenterLocalAppFragment fragment;

	LocalAppListCallback2(UserCenterLocalAppFragment UserCenterLocalAppFragment1)
	{
		super();
		fragment = UserCenterLocalAppFragment1;
	}

	@Override
	public final void onAppsLoaded(ArrayList<AppInfo> arraylist)
	{
		// Once the installed apps are listed, they are uploaded; the task is kept on the fragment.
		fragment.loadTask = new AppUploadTask(arraylist, UploadMode.upload, (new UploadAppCallback(this)), fragment.getActivity());
		fragment.loadTask.executeParallel(new String[0]);
	}
}
