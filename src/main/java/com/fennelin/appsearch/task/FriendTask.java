/*
 * Follows or unfollows a user in the background and, on success, adjusts the cached friend count.
 * doInBackground creates the request and sends type 0 for unfollow or 1 for follow. onPostExecute
 * relies on that request object: it checks its status and the code, calls the ActionCallback, then
 * updates UserInfoStore and broadcasts "user_friend_update".
 */
package com.fennelin.appsearch.task;

import android.content.Context;

import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.net.FriendActionRequest;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.usercenter.UserStatsManager;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

public final class FriendTask extends ParallelAsyncTask {
    ActionCallback callback;
    Context context;
    FriendActionRequest api;
    boolean unfollow;
    private long userId;

    public FriendTask(long userId, Context context, boolean unfollow, ActionCallback callback) {
        this.userId = userId;
        this.context = context;
        this.unfollow = unfollow;
        this.callback = callback;
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        this.api = new FriendActionRequest(this.context);
        int type = this.unfollow ? 0 : 1;
        return this.api.addFriendAction(type, userId);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        super.onPostExecute(code);
        // Both the client status and the result code must be OK; otherwise onFailure gets both
        // values.
        if ((this.api.client.status == ResultStatus.OK) && (ResultCode.isOk(code.intValue()))) {
            this.callback.onSuccess();
            if (this.unfollow == true) {
                UserInfo info = UserInfoStore.loadUserInfo();
                // With no cached info, or a count already at 0, nothing is saved or broadcast, so
                // the count never goes negative.
                if (info != null && info.friendsCount > 0) {
                    info.friendsCount--;
                    UserInfoStore.saveUserInfo(info);
                    UserStatsManager.StatsUpdateReceiver.broadcast(context, "user_friend_update");
                }
            } else {
                UserInfo info = UserInfoStore.loadUserInfo();
                if (info != null) {
                    info.friendsCount++;
                    UserInfoStore.saveUserInfo(info);
                    UserStatsManager.StatsUpdateReceiver.broadcast(context, "user_friend_update");
                }
            }
            return;
        }
        this.callback.onFailure(this.api.client.status, code.intValue());
    }
}
