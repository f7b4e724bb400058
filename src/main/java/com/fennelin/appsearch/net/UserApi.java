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
        ResultStatus resultStatus = ResultStatus.OK;
        this.status = resultStatus;
        try {
            String result = getString("http://app-api.example:8000/user/stats.json?esuid=" + UserPrefs.loadLoginUser(this.context).esuid);
            if (this.status == resultStatus) {
                if (result != null) {
                    return new Gson().fromJson(result, UserStatsResponse.class);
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

    public final UserInfo getUserInfo(long userId) {
        ResultStatus resultStatus = ResultStatus.OK;
        this.status = resultStatus;
        try {
            String result = getString("http://app-api.example:8000/user/info.json?esuid=" + userId + "&loginEsuid=" + UserPrefs.loadLoginUser(this.context).esuid + RequestParams.getLocationParams(this.context));
            if (this.status == resultStatus) {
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
        ResultStatus resultStatus = ResultStatus.OK;
        this.status = resultStatus;
        try {
            JSONObject jSONObject = new JSONObject();
            new CommonParamsFiller(jSONObject, this.context).putLocation();
            jSONObject.put("loginType", loginType);
            jSONObject.put("accessToken", accessToken.c());
            jSONObject.put("uid", accessToken.b());
            jSONObject.put("expiresIn", accessToken.d());
            jSONObject.put("udid", SApplication.getInstance().uid);
            String result = postJsonString("http://app-api.example:8000/user/login.json", jSONObject);
            if (this.status == resultStatus) {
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
