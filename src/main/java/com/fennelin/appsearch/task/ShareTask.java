/*
 * Posts a share comment in the background, then reports the result through ActionCallback and, on
 * success, records the share in UserStatsManager. The ShareClient is created in the constructor,
 * so the request object, and the status read in onPostExecute, belong to this task.
 */
package com.fennelin.appsearch.task;

import android.content.Context;

import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.net.ShareClient;
import com.fennelin.appsearch.usercenter.UserStatsManager;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

public final class ShareTask extends ParallelAsyncTask {
    public ShareTask(String shareText, long shareId, int shareType, int source, int fromPage, ActionCallback callback, Context context) {
        this.shareText = shareText;
        this.shareId = shareId;
        this.shareType = shareType;
        this.callback = callback;
        this.context = context;
        this.source = source;
        this.fromPage = fromPage;
        this.api = new ShareClient(context);
    }

    private ShareClient api;
    private ActionCallback callback;
    private Context context;
    private int fromPage;
    private int source;
    private long shareId;
    private int shareType;
    /**
     * This initializer runs before the constructor body, so the constructor's value, even null,
     * always replaces the empty default.
     */
    private String shareText = "";

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.api.shareComment(this.shareText, this.shareId, this.shareType, this.source, this.fromPage);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        // Success needs both an OK client status and an OK result code; recordShare runs only
        // after onSuccess.
        if ((this.api.client.status == ResultStatus.OK) && (ResultCode.isOk(code.intValue()))) {
            this.callback.onSuccess();
            UserStatsManager.recordShare(this.context);
            return;
        } else
            this.callback.onFailure(this.api.client.status, code.intValue());
    }
}
