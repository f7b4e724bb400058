/*
 * Loads one page of the Weibo friend list into SinaWBFriendListFragment. The background step
 * builds a request path from the user parameters, page p and a fixed count of 10, and ApiClient2
 * parses the reply into SinaWBFriendResponse. On success the friends are appended, the total is
 * stored and shown in focusNumView, and page advances. How a failure is reported depends on the
 * page.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;

import com.fennelin.appsearch.bean.SinaWBFriendResponse;
import com.fennelin.appsearch.task.LoadingTask;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.net.RequestParams;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ResultCode;

final class SinaFriendLoadTask extends LoadingTask {
    final SinaWBFriendListFragment fragment;
    private ApiClient2 dataSource;

    public SinaFriendLoadTask(SinaWBFriendListFragment sinaWBFriendListFragment, Context context) {
        super(context);
        this.fragment = sinaWBFriendListFragment;
        // showDialog is set only for page 1, so later pages load without it.
        this.showDialog = sinaWBFriendListFragment.page == 1;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.dataSource = new ApiClient2(this.fragment.getActivity());
        String path = "http://api.example:8000/friend/weibofollow.json?" +
                RequestParams.getUserParams(this.fragment.getActivity()) +
                "&p=" + this.fragment.page + "&c=10";
        return this.dataSource.getObject(path, SinaWBFriendResponse.class);
    }

    @Override
    protected final void onPostExecute(Object result) {
        SinaWBFriendResponse response = (SinaWBFriendResponse) result;
        super.onPostExecute(response);
        this.fragment.listView.onLoadComplete();
        if (this.dataSource.status != ResultStatus.OK ||
                response == null || !ResultCode.isOk(response.status)) {
            // A transport failure on page 1 only shows the status message; on later pages it sets
            // footer state 3 and disables the footer. A bad or missing response with an OK
            // transport gets a result toast instead, which uses ResultCode.Error's code when there
            // is no response.
            if (this.dataSource.status != ResultStatus.OK) {
                if (this.fragment.page == 1) {
                    this.fragment.showToast(this.dataSource.status.message);
                    return;
                } else {
                    this.fragment.listView.footerView.setState(3);
                    this.fragment.listView.disableFooter();
                    return;
                }
            }
            this.fragment.showResultToast("获取好友失败", this.dataSource.status, response != null ? response.status : ResultCode.Error.code);
        } else {
            if (response.more != 1) {
                this.fragment.listView.footerView.setState(4);
                this.fragment.listView.disableFooter();
            }
            this.fragment.friendAdapter.getItems().addAll(response.friends);
            this.fragment.friendAdapter.notifyDataSetChanged();
            this.fragment.focusNum = response.totalNum;
            this.fragment.focusNumView.setText("" + response.totalNum);
            this.fragment.page++;
        }
    }
}
