/*
 * Loads a user's profile through UserApi in the background and shows it on UserCenterFragment. The
 * success flag is computed in doInBackground and read in onPostExecute, which AsyncTask runs
 * afterwards on the UI thread. Only the logged-in user's own center saves the profile through
 * UserInfoStore. On failure the fragment keeps its previous userInfo and shows a toast.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.net.UserApi;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.usercenter.UserStatsManager;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

/**
 * 获得用户信息的异步任务
 *
 */
final class UserInfoLoadTask extends ParallelAsyncTask
{
    private UserApi client;
    private boolean success;
    final UserCenterFragment fragment;

    UserInfoLoadTask(UserCenterFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        client = new UserApi(fragment.getActivity());//建立用户API客户端
        UserInfo userinfo = client.getUserInfo(fragment.mEsuid);// 此处esuid为获取用户信息的用户esuid
       
        // Success needs all three: an OK transport status, a non-null body and an OK result code.
        success = client.status == ResultStatus.OK && userinfo != null && ResultCode.isOk(userinfo.status);// 判断获取userinfo是否成功
        if (success && !fragment.isOtherCenter)
        {
            UserInfoStore.saveUserInfo(userinfo);// 此处为登录用户，否则为第三方用户中心
        }
        return userinfo;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        UserInfo userinfo = (UserInfo)result;
        super.onPostExecute(userinfo);
        // 用户API客户端请求用户数据成功
        if (success)
        {
            fragment.userInfo = userinfo;
            fragment.bindUserInfo(userinfo);// 初始化用户资料UI
            if (fragment.needShowLoading)
            {
                // The stats broadcast is sent only when the fragment wants a loading indicator.
                UserStatsManager.StatsUpdateReceiver.broadcast(fragment.getActivity(), "user_stats_update");
                return;
            }
        }
        else
        {
	            fragment.showResultToast("获取用户信息失败 ", client.status,userinfo != null ? userinfo.status : ResultCode.Error.code);
        }
    }
}
