/*
 * Loads the next page of apps shared by a user for UserCenterAppShareFragment. The background step
 * asks AppShareClient for apps after the fragment's lastAppId cursor. The UI step appends them to
 * the adapter, advances the cursor and updates the list footer, or shows an error toast.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.LocalAppShareResponse;
import com.fennelin.appsearch.net.AppShareClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

final class AppShareLoadTask extends ParallelAsyncTask
{
	/**
	 * Set in doInBackground and read in onPostExecute for its client status, so the UI step relies
	 * on the background step having run first.
	 */
	AppShareClient request;
	final UserCenterAppShareFragment fragment;

	AppShareLoadTask(UserCenterAppShareFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		request = new AppShareClient(fragment.getActivity());
		return request.getSharedApps(fragment.lastAppId, fragment.esuid, 1, 10);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		LocalAppShareResponse response = (LocalAppShareResponse)result;
		fragment.listView.onLoadComplete();
		// 请求成功
		if (request.client.status == ResultStatus.OK && response != null && ResultCode.isOk(response.status))
		{
			if (response.more != 1)
			{
				fragment.listView.disableFooter();
				fragment.listView.footerView.setState(4);
			}
			
			if (response.apps != null && !response.apps.isEmpty())
			{
				fragment.adapter.getItems().addAll(response.apps);
				// Moves the cursor to the last received app's id so the next run continues after
				// it.
				fragment.lastAppId = response.apps.get(response.apps.size() - 1).id;
				fragment.adapter.notifyDataSetChanged();
			}
			else if (fragment.adapter.getCount() == 0)
			{
				fragment.showToast("暂无共享应用");
			}
		}
		else
		{
			// 请求失败
			fragment.listView.footerView.setState(5);
			fragment.listView.disableFooter();
			fragment.showResultToast("获取应用共享失败", request.client.status,response != null ? response.status : ResultCode.Error.code);
		}
		
	}
}
