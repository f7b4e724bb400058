/*
 * Adds shared fields to a caller's JSONObject in place: location from LocationStore, the logged-in
 * user's esuid and the app's udid. putAll runs all three in that order. Each put that throws
 * JSONException is skipped silently, so a key can be missing without any error reaching the
 * caller.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.LocationStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonParamsFiller {
	
	private JSONObject json;
	private Context context;
	
	public CommonParamsFiller(JSONObject json,Context context) {
		this.json = json;
		this.context = context;
	}
	
	public void putLocation() {
		FennelinLocation location = LocationStore.loadLocation(context);
		if(location==null){
			// With no stored location a default FennelinLocation is used, so the lon, lat and
			// location keys are still written.
			location = new FennelinLocation();
		}
		try {
			json.put("lon", location.longtitude);
			json.put("lat", location.latitude);
			json.put("location", location.address);
		} catch (JSONException e) {
		}
	}
	
	public void putUser() {
		LoginUser user = UserPrefs.loadLoginUser(context);
		try {
			json.put("esuid", user.esuid);
		} catch (JSONException e) {
		}
	}

	public void putAll() {
		putLocation();
		putUser();
		try {
			json.put("udid", SApplication.getInstance().uid);
		} catch (JSONException e) {
		}
	}
	
}
