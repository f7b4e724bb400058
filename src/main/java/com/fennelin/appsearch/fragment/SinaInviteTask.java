/*
 * Posts text as a Weibo status with the given access token and reports the outcome in a toast. The
 * background step form-posts access_token and the URL-encoded status through ApiClient2. Success
 * needs an OK transport, a parsed response and an empty error field.
 */
package com.fennelin.appsearch.fragment;

import android.text.TextUtils;

import com.fennelin.appsearch.bean.WeiboResponse;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;

final class SinaInviteTask extends ParallelAsyncTask {
    final SinaWBFriendListFragment fragment;
    String accessToken;
    private ApiClient2 dataSource;
    /**
     * Holds the text to publish, not a result code.
     */
    private String status;

    public SinaInviteTask(SinaWBFriendListFragment sinaWBFriendListFragment, String status, String token) {
        this.fragment = sinaWBFriendListFragment;
        this.status = status;
        this.accessToken = token;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.dataSource = new ApiClient2(this.fragment.getActivity());
        return this.dataSource.postFormObject(
                "https://api.weibo.com/2/statuses/update.json",
                WeiboResponse.class,
                "access_token=" + this.accessToken + "&status=" + ApiClient2.urlEncode(this.status));
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean success = false;
        WeiboResponse response = (WeiboResponse) result;
        super.onPostExecute(response);
        if (this.dataSource.status == ResultStatus.OK && response != null && TextUtils.isEmpty(response.error)) {
            success = true;
        }
        if (success) {
            this.fragment.showToast("邀请成功");
            return;
        }
        // The failure text is the server's error when the transport worked and the transport
        // status message when it did not. It stays empty when the transport worked but no error
        // came back, for example with a null response.
        String errorMsg = "";
        if (this.dataSource.status == ResultStatus.OK) {
            if (!(response == null || TextUtils.isEmpty(response.error))) {
                errorMsg = response.error;
            }
        } else {
            errorMsg = this.dataSource.status.message;
        }
        this.fragment.showToast("邀请失败 " + errorMsg);
    }
}
