/*
 * Runs any BaseApiTask in the background and turns its result into one ActionCallback call:
 * onSuccess when both the client status and the returned code are OK, otherwise onFailure with
 * both values.
 */
package com.fennelin.appsearch.task;

import com.fennelin.appsearch.net.BaseApiTask;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

public final class SimpleActionTask extends ParallelAsyncTask {
    private ActionCallback callback;
    private BaseApiTask api;

    public SimpleActionTask(BaseApiTask api, ActionCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The returned code becomes the result that onPostExecute receives on the UI thread.
        return this.api.execute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        if ((this.api.client.status == ResultStatus.OK) && (ResultCode.isOk(code.intValue()))) {
            this.callback.onSuccess();
            return;
        }
        this.callback.onFailure(this.api.client.status, code.intValue());
    }
}
