/*
 * Fetches user statistics, fetches another user's profile and posts a login request, turning each
 * JSON reply into a bean with Gson. Every method resets the inherited status to OK, makes the
 * request, and parses only if the request left status at OK. A null reply sets NO_DATA and any
 * exception sets PARSE_ERROR, so callers must check status after a null return.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.bean.UserStatsResponse;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.google.gson.Gson;

import org.json.JSONObject;

public final class UserApi extends ApiClient2 {
    public UserApi(Context context) {
        super(context);
    }

    public final UserStatsResponse getUserStats() {
        this.status = ResultStatus.OK;
        try {
            // The logged-in user's esuid is read from UserPrefs on every call; if building the URL
            // throws, the catch below reports PARSE_ERROR even though no request was made.
            String result = getString("http://app-api.example:8000/user/stats.json?esuid=" + UserPrefs.loadLoginUser(this.context).esuid);
            if (this.status == ResultStatus.OK) {
                if (result != null) {
                    return new Gson().fromJson(result, UserStatsResponse.class);
                }
                this.status = ResultStatus.NO_DATA;
                return null;
            }
            // A non-OK status here was set by the request itself and is left for the caller to
            // read.
            return null;
        } catch (Exception e) {
            this.status = ResultStatus.PARSE_ERROR;
            e.printStackTrace();
            return null;
        }
    }

    public final UserInfo getUserInfo(long userId) {
        this.status = ResultStatus.OK;
        try {
            // Sends the viewed user's id and the logged-in user's esuid, followed by whatever
            // location parameters RequestParams appends.
            String result = getString("http://app-api.example:8000/user/info.json?esuid=" + userId + "&loginEsuid=" + UserPrefs.loadLoginUser(this.context).esuid + RequestParams.getLocationParams(this.context));
            if (this.status == ResultStatus.OK) {
                if (result != null) {
                    return new Gson().fromJson(result, UserInfo.class);
                }
                this.status = ResultStatus.NO_DATA;
                return null;
            }
            return null;
        } catch (Exception e) {
            this.status = ResultStatus.PARSE_ERROR;
            return null;
        }
    }

    public final LoginUser login(String loginType, com.sina.weibo.sdk.a.a_2 accessToken) {
        this.status = ResultStatus.OK;
        try {
            JSONObject params = new JSONObject();
            // Location fields go in first, so a later put with the same key would overwrite them.
            new CommonParamsFiller(params, this.context).putLocation();
            params.put("loginType", loginType);
            params.put("accessToken", accessToken.c());
            params.put("uid", accessToken.b());
            params.put("expiresIn", accessToken.d());
            params.put("udid", SApplication.getInstance().uid);
            String result = postJsonString("http://app-api.example:8000/user/login.json", params);
            if (this.status == ResultStatus.OK) {
                if (result != null) {
                    return new Gson().fromJson(result, LoginUser.class);
                }
                this.status = ResultStatus.NO_DATA;
                return null;
            }
            return null;
        } catch (Exception e) {
            this.status = ResultStatus.PARSE_ERROR;
            e.printStackTrace();
            return null;
        }
    }
}
