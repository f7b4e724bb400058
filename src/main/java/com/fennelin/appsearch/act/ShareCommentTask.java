/*
 * Loads one page of comments for the activity's share on a worker thread and appends them to the
 * activity's comment list. The request uses the activity's shareId, shareType and page, and a
 * successful non-empty page advances page by one. The ApiClient kept from doInBackground supplies
 * the status and the hasMore flag that set the footer state.
 */
package com.fennelin.appsearch.act;

import android.view.View;

import com.fennelin.appsearch.bean.CommentUser;
import com.fennelin.appsearch.net.ApiClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.List;

final class ShareCommentTask extends ParallelAsyncTask {
    final ShareCommentActivity activity;

    public ShareCommentTask(ShareCommentActivity activity) {
        this.activity = activity;
    }

    private ApiClient dataLoader;

    private boolean showError = false;

    @Override
    protected final Object doInBackground(Object... params) {
        dataLoader = new ApiClient(activity);
        List<CommentUser> result = null;
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            dataLoader.status = ResultStatus.NO_NET;
            result = new ArrayList<CommentUser>(0);
        } else {
            result = dataLoader.getComments(activity.shareId, activity.shareType, activity.page);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<CommentUser> list = (List<CommentUser>) result;
        // onLoadComplete runs before the cancellation check, so the list's loading state ends even
        // for a cancelled task.
        activity.commentListView.onLoadComplete();
        if (isCancelled()) {
            return;
        }
        if (dataLoader.status != ResultStatus.OK) {
            if (showError) {
                activity.showToast(dataLoader.status.message);
            } else {
                // On failure the footer shows state 3 and is disabled.
                activity.commentListView.footerView.setState(3);
                activity.commentListView.disableFooter();
            }
            return;
        }
        // When the server reports no more pages, the footer is disabled. It is passed View.GONE
        // for an empty last page and set to state 4 when the last page has items.
        if (!dataLoader.hasMore) {
            activity.commentListView.disableFooter();
            if (list.isEmpty()) {
                activity.commentListView.footerView.setState(View.GONE);
            } else {
                activity.commentListView.footerView.setState(4);
            }
        }
        // An empty page shows a toast and leaves page unchanged, whether or not more pages were
        // reported.
        if (list.isEmpty()) {
            activity.showToast("暂无数据,请稍候再试!");
            return;
        }
        activity.page++;
        activity.commentUsers.addAll(list);
        activity.commentAdapter.notifyDataSetChanged();
    }
}
