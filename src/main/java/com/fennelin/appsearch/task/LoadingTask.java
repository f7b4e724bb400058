/*
 * Base class for background tasks that show a cancelable progress dialog from onPreExecute until
 * onPostExecute. Set showDialog or loadingMessage before starting the task, because onPreExecute
 * reads them.
 */
package com.fennelin.appsearch.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public abstract class LoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    Context context;
    private ProgressDialog dialog;
    public boolean showDialog = true;
    public String loadingMessage = "加载中,请稍等...";

    public LoadingTask(Context context) {
        this.context = context;
    }

    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        // Above API 10 the thread-pool executor runs tasks in parallel; older systems use plain
        // execute.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return super.execute(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        // Subclasses that override this must call super, or the dialog stays open.
        super.onPostExecute(result);
        if (this.dialog != null)
            this.dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.showDialog && this.context != null)
            this.dialog = ProgressDialog.show(this.context, "", this.loadingMessage, true, true);
    }
}
