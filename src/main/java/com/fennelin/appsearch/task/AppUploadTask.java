/*
 * Sends a list of installed-app records to the server in the background and reports the result on
 * the UI thread. sendApps turns each AppInfo into a JSON object, wraps them under "apps", and
 * calls uploadApp or setVisible depending on the mode. onPostExecute passes the client's status
 * and the returned code to the UploadCallback.
 */
package com.fennelin.appsearch.task;

import android.content.Context;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.net.AppShareClient;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUploadTask extends ParallelAsyncTask {
    private List<AppInfo> apps;
    private UploadCallback callback;
    private AppShareClient appApi;
    private UploadMode mode;

    public AppUploadTask(List<AppInfo> apps, UploadMode mode, UploadCallback cb, Context context) {
        this.apps = apps;
        this.mode = mode;
        this.callback = cb;
        this.appApi = new AppShareClient(context);
    }

    private Integer sendApps() {
        // Returned instead of a server code when any step throws, including iteration over a null
        // list.
        Integer errorCode = Integer.valueOf(ResultCode.Error.code);
        JSONObject jsonObject = new JSONObject();
        JSONArray appArray = new JSONArray();
        Integer result;
        try {
            for (AppInfo appInfo : this.apps) {
                JSONObject appJson = new JSONObject();
                appJson.put("name", appInfo.appName);
                appJson.put("pkg", appInfo.packageName);
                appJson.put("versionName", appInfo.versionName);
                appJson.put("versionCode", appInfo.versionCode);
                appJson.put("path", appInfo.publicSourceDir);
                appJson.put("installDate", appInfo.firstInstallTime);
                appArray.put(appJson);
            }
            jsonObject.put("apps", appArray);
            // Any mode other than upload, including null, goes to setVisible.
            if (this.mode == UploadMode.upload)
                result = Integer.valueOf(this.appApi.uploadApp(jsonObject));
            else
                result = Integer.valueOf(this.appApi.setVisible(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
            result = errorCode;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendApps();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        // Both values go to the callback unfiltered, so the callback must decide success itself;
        // after an exception the code is ResultCode.Error.code.
        this.callback.onResult(this.appApi.client.status, code);
    }
}
