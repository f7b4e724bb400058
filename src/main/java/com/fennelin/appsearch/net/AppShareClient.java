/*
 * Calls the app-sharing server at SERVER_IP through its own ApiClient2, whose status field tells
 * callers whether the last call reached the server. The POST methods first add shared fields to
 * the caller's JSONObject, then send it as the body. They return the reply's "status" number, or
 * ResultCode.Error.code when anything fails. getSharedApps is a GET that maps the reply onto
 * LocalAppShareResponse, or returns null.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.bean.LocalAppShareResponse;
import com.fennelin.appsearch.util.ResultCode;
import com.google.gson.Gson;

import org.json.JSONObject;

public final class AppShareClient {

	public ApiClient2 client;
	private Context context;
	
	public AppShareClient(Context context) {
		client = new ApiClient2(context);
		this.context = context;
	}

	/**
	 * 上传应用
	 * @return see ResultCode
	 */
	public final int uploadApp(JSONObject params)  {
		int result = ResultCode.Error.code;
		try {
			// putAll writes location, esuid and udid into params itself, so the caller's object is
			// changed by this call.
			new CommonParamsFiller(params, context).putAll();
			String msg = client.postJsonString(SERVER_IP+"/app/upload.json", params);
			if (client.status != ResultStatus.OK) {
				return result;
			} else if (msg == null) {
				client.status = ResultStatus.NO_DATA;
			} else {
				JSONObject json = new JSONObject(msg);
				// A reply without a numeric "status" also yields the error code.
				result = json.optInt("status",ResultCode.Error.code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加载共享过的应用，为null时表示请求失败
	 */
	public final LocalAppShareResponse getSharedApps(long aid,long esuid,int needLocation,int rowsReq) {
		LocalAppShareResponse result = null;
		try {
			String url = SERVER_IP + "/user/shareapps.json?esuid="+esuid+"&aid="+aid+"&filter="+needLocation;
			// count is sent only for a positive rowsReq; 0 or less leaves the number of rows to
			// the server.
			if(rowsReq > 0) {
				url += "&count="+rowsReq;
			}
			String msg = client.getString(url);
			if (client.status != ResultStatus.OK) {
				return result;
			} else if (msg == null) {
				client.status = ResultStatus.NO_DATA;
			} else {
				Gson gson = new Gson();
				result = gson.fromJson(msg, LocalAppShareResponse.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 设置应用可见
	 * @return see ResultCode
	 */
	public final int setVisible(JSONObject params) {
		int result = ResultCode.Error.code;
		try {
			new CommonParamsFiller(params, context).putAll();
			String msg = client.postJsonString(SERVER_IP+"/app/setVisible.json", params);
			if (client.status != ResultStatus.OK) {
				return result;
			} else if (msg == null) {
				client.status = ResultStatus.NO_DATA;
			} else {
				JSONObject json = new JSONObject(msg);
				result = json.optInt("status",ResultCode.Error.code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 设置应用不可见
	 * @return see ResultCode
	 */
	public final int setInvisible(JSONObject params) {
		int result = ResultCode.Error.code;
		try {
			// Only esuid is added here, not the location and udid that uploadApp and setVisible
			// send.
			new CommonParamsFiller(params, context).putUser();
			String msg = client.postJsonString(SERVER_IP+"/app/setInvisible.json", params);
			if (client.status != ResultStatus.OK) {
				return result;
			} else if (msg == null) {
				client.status = ResultStatus.NO_DATA;
			} else {
				JSONObject json = new JSONObject(msg);
				result = json.optInt("status",ResultCode.Error.code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static final String SERVER_IP = "http://share.example:8000";
}
