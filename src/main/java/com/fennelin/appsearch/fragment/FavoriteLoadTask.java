/*
 * Fetches one page of a user's favorites off the UI thread and merges it into
 * UserCenterFavoriteFragment. Reset runs replace the list and other runs append to it. The
 * fragment's page counter advances only when a page brings items. Without a network it skips the
 * request and reports NO_NET with an empty list.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;

import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.net.ApiClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.List;

final class FavoriteLoadTask extends ParallelAsyncTask
{
	final UserCenterFavoriteFragment fragment;
	public int pageIndex;
	private Context context;
	private ApiClient client;
	private boolean reset;// 是否重置

	public FavoriteLoadTask(UserCenterFavoriteFragment fragment, Context context, boolean reset)
	{
		super();
		this.fragment = fragment;
		pageIndex = 0;
		this.context = context;
		this.reset = reset;
		pageIndex = fragment.page;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		List<Favorite> list;
		client = new ApiClient(context);
		// 无网络时，返回0条记录的List
		if (!NetworkUtil.isNetworkAvailable(context))
		{
			client.status = ResultStatus.NO_NET;
			list = new ArrayList<Favorite>(0);
		}
		else
		{
			// The second argument is -1 when the viewed user is the logged-in one, and otherwise
			// the logged-in user's esuid.
			list = client.getMarks(fragment.esuid, fragment.esuid == fragment.loginEsuid ? -1L : fragment.loginEsuid, fragment.page);	
		}
		
		return list;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		List<Favorite> list = (List<Favorite>)result;
		fragment.listView.onLoadComplete();
		
		// 加载失败
		if (client.status != ResultStatus.OK)
		{
			// 如果是重置，直接提示
			if (reset)
			{
				// A failed reset keeps the current list and footer and only shows the status
				// message.
				fragment.showToast(client.status.message);
			}
			// 如果不是重置，切换到错误
			else
			{
				fragment.listView.footerView.setState(3);
				fragment.listView.disableFooter();
			}
		}
		else
		{
			// 没有更多
			if (!client.hasMore)
			{
				fragment.listView.disableFooter();
				// 如果是第一页，为0 ，切换到空结果
				if (fragment.page == 1 && list.isEmpty())
				{
					fragment.listView.footerView.setState(0);
				}
				// 否则切换到 没有更多
				else
				{
					fragment.listView.footerView.setState(4);
				}
			}
			
			if (reset)
			{
				// 清除原来的列表, also when the reset brings no items
				fragment.favorites.clear();
			}
			if (list != null && !list.isEmpty())
			{
				// After an empty result the page stays the same, so the next request asks for that
				// page again.
				fragment.page++;// 增加下次请求的页数
				// 添加到列表
				fragment.favorites.addAll(list);
			}
			fragment.adapter.notifyDataSetChanged();
		}
		
	}
}
