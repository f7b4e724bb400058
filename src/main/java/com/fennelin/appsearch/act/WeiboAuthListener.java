/*
 * Implements the SDK interface d for the Weibo login screen. a() shows an error toast and b()
 * shows a cancel toast. a(Bundle) builds a token from the returned values, stores it, and then
 * either ends the screen or starts the app login.
 */
package com.fennelin.appsearch.act;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.d;

/**
 * 新浪登录置拦截器
 */
final class WeiboAuthListener implements d {
    final WBLoginAct activity;

    WeiboAuthListener(WBLoginAct activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.showToast("微博登录异常");
    }

    @Override
    public final void a(Bundle values) {
        a_2 accessToken = a_2.a(values);
        // Only a non-null token whose a() returns true is stored and used; otherwise this callback
        // does nothing.
        if (accessToken != null && accessToken.a()) {
            Context context = activity.getApplicationContext();
            if (context != null && accessToken != null) {
                // uid, access_token and expires_in are written to the com_weibo_sdk_android
                // preferences file and committed synchronously.
                SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();

                editor.putString("uid", accessToken.b());
                editor.putString("access_token", accessToken.c());
                editor.putLong("expires_in", accessToken.d());

                editor.commit();
            }
            // loginType 1 ends the screen with RESULT_OK. Any other value starts a WeiboLoginTask
            // with this token, kept in activity.loginTask.
            if (activity.loginType == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.loginTask = new WeiboLoginTask(activity, accessToken);
                activity.loginTask.loadingMessage = "登录中...";
                activity.loginTask.executeTask(new String[0]);
            }

        }
    }

    @Override
    public final void b() {
        activity.showToast("微博登录取消");
    }
}
