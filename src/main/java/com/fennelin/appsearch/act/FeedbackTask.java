/*
 * Sends the text of the feedback form's four fields to the server on a worker thread. When both
 * the transport status and the returned code are OK, it shows a success toast and closes the form;
 * otherwise it shows an error carrying both values. The SettingRequest made in doInBackground is
 * kept so onPostExecute can read its client status.
 */
package com.fennelin.appsearch.act;

import android.content.Context;

import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.net.SettingRequest;
import com.fennelin.appsearch.task.LoadingTask;
import com.fennelin.appsearch.util.ResultCode;

/**
 * 提交意见反馈任务
 */
final class FeedbackTask extends LoadingTask {
    final FeedbackAct activity;

    SettingRequest request;

    public FeedbackTask(FeedbackAct activity, Context context) {
        super(context);
        this.activity = activity;
        loadingMessage = "反馈中...";
    }

    @Override
    protected final Object doInBackground(Object... params) {
        request = new SettingRequest(activity);

        return request.sendFeedback(activity.accountEdit.getText().toString(), activity.contactEdit.getText().toString(), activity.mobileVersionEdit
                .getText().toString(), activity.contentEdit.getText().toString());
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer errorCode = (Integer) result;
        // The parent's onPostExecute runs before the result is checked.
        super.onPostExecute(errorCode);
        if (request.client.status == ResultStatus.OK && ResultCode.isOk(errorCode)) {
            activity.showToast("反馈成功");
            activity.finish();
        } else {
            activity.showError("反馈失败", request.client.status, errorCode);
        }
    }
}
