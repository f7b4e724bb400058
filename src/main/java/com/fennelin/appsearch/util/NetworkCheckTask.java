/*
 * Checks connectivity on a background thread and then, back on the main thread, shows
 * NoConnectionDialog when offline unless the app's permission state is OpenState.Reject.
 */
package com.fennelin.appsearch.util;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.fennelin.appsearch.OpenState;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.dialog.NoConnectionDialog;

final class NetworkCheckTask extends AsyncTask {

    final Context context;

    final Application application;

    NetworkCheckTask(Context context, Application application) {
        this.context = context;
        this.application = application;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return NetworkUtil.isNetworkAvailable(this.context);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground returns the Boolean from isNetworkAvailable, so this cast holds; the
        // application passed in must be an SApplication.
        Boolean connected = (Boolean) result;
        SApplication app = (SApplication) application;
        if (!connected && app.permissionState != OpenState.Reject) {
            new NoConnectionDialog(context).show();
        }
    }
}
