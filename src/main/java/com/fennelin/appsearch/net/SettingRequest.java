/*
 * Sends privacy and feedback settings for the stored login user as GET requests and returns the
 * server's status code. Both calls follow the same steps: put the user parameter first, fetch
 * through the client this object owns, and parse only when client.status is OK. A null body sets
 * NO_DATA, and any exception falls back to ResultCode.Error.code.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.util.ResultCode;

import org.json.JSONObject;

/**
 * 与设置有关的请求
 */
public final class SettingRequest {
	public ApiClient2 client;
	private Context context;

	public SettingRequest(Context context) {
		this.client = new ApiClient2(context);
		this.context = context;
	}

	/**
	 * 设置隐私选项发送请求
	 */
	public final Integer setPrivacy(int seeShareApp, int seeAlbum, int seeFavorite) {
		// Each visibility flag is appended as a plain integer, with no range check here.
		Integer returnData = ResultCode.Error.code;
		try {
			StringBuffer server = new StringBuffer("http://appserver.example:8000");
			server.append("/setting/privacy.json?");
			server.append(RequestParams.getUserParams(context));
			server.append("&seeShareApp=").append(seeShareApp);
			server.append("&seeAlbum=").append(seeAlbum);
			server.append("&seeFavorite=").append(seeFavorite);

			String results = client.getString(server.toString());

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

	/**
	 * 发新反馈请求
	 */
	public final Integer sendFeedback(String userName, String contact, String mobileType,
			String content) {
		// The free-text fields are URL-encoded, while the OS and app versions come from
		// SApplication and are appended raw.
		Integer returnData = ResultCode.Error.code;
		try {
			StringBuffer server = new StringBuffer("http://appserver.example:8000");
			server.append("/setting/feedback.json?");
			server.append(RequestParams.getUserParams(context));
			server.append("&userName=").append(ApiClient2.urlEncode(userName));
			server.append("&contact=").append(ApiClient2.urlEncode(contact));
			server.append("&mobileType=").append(ApiClient2.urlEncode(mobileType));
			server.append("&content=").append(ApiClient2.urlEncode(content));
			server.append("&osVerstion=").append(SApplication.getInstance().androidVersion);
			server.append("&appVersion=").append(SApplication.getInstance().versionCode);

			String results = client.getString(server.toString());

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
