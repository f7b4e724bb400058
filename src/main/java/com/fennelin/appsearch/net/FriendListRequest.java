/*
 * Fetches one page of a user's friend list, 10 per page, and maps the whole reply onto
 * FriendResponse with Gson. Unlike the ApiClient list calls, it returns null on any failure or
 * non-OK status, so callers must check for null and read client.status.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.bean.FriendResponse;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.google.gson.Gson;

/**
 * 好友列表请求
 */
public final class FriendListRequest {
	public ApiClient2 client;
	private Context context;

	public FriendListRequest(Context context) {
		this.client = new ApiClient2(context);
		this.context = context;
	}

	public final FriendResponse getFriendList(final long type, final long esuid, 
			final int page) {
		FriendResponse returnData = null;
		try {
			StringBuffer server = new StringBuffer("http://appserver.example:8000");
			server.append("/friend/list.json?");
			
			server.append("esuid=").append(esuid);
			server.append("&type=").append(type);
			// The viewer's esuid is reloaded from UserPrefs on every call rather than kept.
			server.append("&loginEsuid=").append(UserPrefs.loadLoginUser(context).esuid);
			server.append("&p=").append(page);
			server.append("&c=").append(10);

			String results = client.getString(server.toString());

			if (client.status == ResultStatus.OK) {
				if (results == null) {
					client.status = ResultStatus.NO_DATA;
				} else {
					returnData = new Gson().fromJson(results, FriendResponse.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
}
