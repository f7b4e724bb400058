/*
 * Sends an add-friend or friend-handling action for otherEsuid on behalf of the stored login user.
 * It returns the server's status code, or ResultCode.Error.code when anything fails.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.util.ResultCode;

import org.json.JSONObject;

/**
 * 加好友及 处理好友
 */
public final class FriendActionRequest {
	public ApiClient2 client;
	private Context context;

	public FriendActionRequest(Context context) {
		this.client = new ApiClient2(context);
		this.context = context;
	}

	/**
	 * 加好友及 处理好友
	 */
	public final Integer addFriendAction(int action, long otherEsuid) {
		Integer returnData = ResultCode.Error.code;
		try {
			StringBuffer server = new StringBuffer("http://appserver.example:8000");
			server.append("/friend/addel.json?");
			server.append(RequestParams.getUserParams(context));
			server.append("&otherEsuid=").append(String.valueOf(otherEsuid));
			server.append("&action=").append(String.valueOf(action));

			String results = client.getString(server.toString());

			// The reply is parsed only if the client reports OK, and a null body sets NO_DATA. An
			// empty or malformed body makes JSONObject throw into the catch below, so the error
			// code is returned.
			if (client.status == ResultStatus.OK) {
				if (results == null) {
					client.status = ResultStatus.NO_DATA;
				} else {
					JSONObject json = new JSONObject(results);
					returnData = json.optInt("status", ResultCode.Error.code);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
}
