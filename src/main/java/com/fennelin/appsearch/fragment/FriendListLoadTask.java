/*
 * Loads one page of FriendListFragment's friend list through FriendListRequest, using the
 * fragment's focusType, userEsuid and page. showDialog is set only when page is 1. On completion
 * the task takes one of three paths: it reports a failure and disables the footer, or it clears
 * the list with an empty-state toast when page 1 has no friends, or it appends the friends and
 * advances page.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;

import com.fennelin.appsearch.bean.FriendResponse;
import com.fennelin.appsearch.task.LoadingTask;
import com.fennelin.appsearch.net.FriendListRequest;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ResultCode;

final class FriendListLoadTask extends LoadingTask {
    final FriendListFragment fragment;
    private FriendListRequest dataSource;

    public FriendListLoadTask(FriendListFragment friendListFragment, Context context) {
        super(context);
        this.fragment = friendListFragment;
        this.showDialog = friendListFragment.page == 1;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.dataSource = new FriendListRequest(this.fragment.getActivity());
        return this.dataSource.getFriendList(this.fragment.focusType, this.fragment.userEsuid, this.fragment.page);
    }

    @Override
    protected final void onPostExecute(Object result) {
        FriendResponse response = (FriendResponse) result;
        super.onPostExecute(response);
        this.fragment.listView.onLoadComplete();
        // A non-OK client status, a null response and a non-OK response code all count as failure.
        // With no response, the toast is given ResultCode.Error's code.
        if (this.dataSource.client.status != ResultStatus.OK ||
                response == null || !ResultCode.isOk(response.status)) {
            this.fragment.listView.footerView.setState(5);
            this.fragment.listView.disableFooter();
            this.fragment.showResultToast("获取失败" + this.fragment.title, this.dataSource.client.status,
                    response != null ? response.status : ResultCode.Error.code);
            return;
        }
        // Any value of more other than 1 means there are no further pages, so the footer is set to
        // state 4 and disabled before the items are added.
        if (response.more != 1) {
            this.fragment.listView.footerView.setState(4);
            this.fragment.listView.disableFooter();
        }
        if (this.fragment.page == 1 && (response.friends == null || response.friends.isEmpty())) {
            this.fragment.clearFriendList();
            this.fragment.showToast("暂无" + this.fragment.title);
            this.fragment.listView.footerView.setState(0);
            return;
        }
        this.fragment.friendAdapter.getItems().addAll(response.friends);
        this.fragment.friendAdapter.notifyDataSetChanged();
        this.fragment.page++;
    }
}
