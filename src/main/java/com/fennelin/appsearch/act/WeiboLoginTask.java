/*
 * Exchanges the Weibo token for an app login on a worker thread through UserApi, with the provider
 * name "sinaweibo". Success needs an OK transport status, an OK result code and a logged-in user.
 * On success it stores the user's esuid and isFirst flag in the userCenter preferences, opens the
 * next screen and finishes the login activity; otherwise it shows an error.
 */
package com.fennelin.appsearch.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.net.UserApi;
import com.fennelin.appsearch.task.LoadingTask;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.ResultCode;
import com.sina.weibo.sdk.a.a_2;

/**
 * 微博登录任务
 */
final class WeiboLoginTask extends LoadingTask {
    final WBLoginAct activity;

    private a_2 mAccessToken;

    private UserApi loginManager;

    public WeiboLoginTask(WBLoginAct activity, a_2 token) {
        super(activity);
        this.activity = activity;
        mAccessToken = token;
        loginManager = new UserApi(activity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loginManager.login("sinaweibo", mAccessToken);
    }

    @Override
    protected final void onPostExecute(Object result) {
        LoginUser user = (LoginUser) result;

        // The parent's onPostExecute runs before the result is checked.
        super.onPostExecute(user);

        if (loginManager.status == ResultStatus.OK && user != null && ResultCode.isOk(user.status) && user.isLogin()) {
            Context context = activity;
            if (context != null && user != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("userCenter", Context.MODE_APPEND).edit();

                editor.putLong("esuid", user.esuid);
                editor.putBoolean("isFirst", user.isFirst);

                editor.commit();
            }
            // toPage 1 opens CreateAlbumSelectAppAct, and any other value opens the local apps
            // screen through IntentUtil.
            if (activity.toPage == 1) {
                Intent intent = new Intent(activity, CreateAlbumSelectAppAct.class);
                activity.startActivity(intent);

            } else {
                IntentUtil.openLocalApps(activity);
            }

            activity.finish();
        } else {
            // With no user object, the error uses ResultCode.Error.code in place of a server
            // result code.
            activity.showError("fennelin 登录失败", loginManager.status, user != null ? user.status : ResultCode.Error.code);
        }
    }
}
