/*
 * Builds the query-string fragments that the request classes share, using the stored login user
 * and the stored location.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.LocationStore;

/**
 * 请求的参数
 * 
 */
public final class RequestParams {
	
	// 地址参数
	public static String getLocationParams(Context context) {
		// The result starts with "&", so it must follow at least one other parameter. With no
		// stored location, a new FennelinLocation supplies its default values. Only the address is
		// URL-encoded.
		FennelinLocation fennelinLocation = LocationStore.loadLocation(context);
		StringBuilder sb = new StringBuilder();
		if (fennelinLocation == null) {
			fennelinLocation = new FennelinLocation();
		}
		sb.append("&lon=" + fennelinLocation.longtitude);
		sb.append("&lat=" + fennelinLocation.latitude);
		sb.append("&location=" + ApiClient2.urlEncode(fennelinLocation.address));
		
		return sb.toString();
	}
	
	// 用户参数
	public static String getUserParams(Context context) {
		// Returns "esuid=" plus the id with no separator, so callers place it right after "?".
		LoginUser loginUser = UserPrefs.loadLoginUser(context);
		StringBuilder sb = new StringBuilder();
		sb.append("esuid=" + loginUser.esuid);
		
		return sb.toString();
	}
}
