package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.LocalAppShareResponse;
import com.fennelin.appsearch.net.AppShareClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

final class AppShareLoadTask extends ParallelAsyncTask
{
	AppShareClient request;
	final UserCenterAppShareFragment fragment;

	AppShareLoadTask(UserCenterAppShareFragment UserCenterAppShareFragment1)
	{
		super();
		fragment = UserCenterAppShareFragment1;
	}

	@Override
	protected final Object doInBackground(Object aobj[])
	{
		request = new AppShareClient(fragment.getActivity());
		// Pages by cursor: results after lastAppId, ten at a time; onPostExecute moves the cursor.
		return request.getSharedApps(fragment.lastAppId, fragment.esuid, 1, 10);
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		LocalAppShareResponse localappshareresponse = (LocalAppShareResponse)obj;
		fragment.listView.onLoadComplete();
		// 请求成功
		if (request.client.status == ResultStatus.OK && localappshareresponse != null && ResultCode.isOk(localappshareresponse.status))
		{
			// Any value other than 1 means no further pages, so the footer shows the end state.
			if (localappshareresponse.more != 1)
			{
				fragment.listView.disableFooter();
				fragment.listView.footerView.setState(4);
			}
			
			if (localappshareresponse.apps != null && !localappshareresponse.apps.isEmpty())
			{
				fragment.adapter.getItems().addAll(localappshareresponse.apps);
				// The cursor becomes the id of the last item added, so the next request continues
				// after it.
				fragment.lastAppId = localappshareresponse.apps.get(localappshareresponse.apps.size() - 1).id;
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
			// With no response body, the generic error code is reported along with the network
			// status.
			fragment.showResultToast("获取应用共享失败", request.client.status,localappshareresponse != null ? localappshareresponse.status : ResultCode.Error.code);
		}
		
	}
}
