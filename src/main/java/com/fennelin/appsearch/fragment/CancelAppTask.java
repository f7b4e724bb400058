/*
 * Asks the share server to hide one package and updates UserCenterLocalAppFragment when the call
 * finishes. doInBackground wraps the package name as {"pkgs":[{"pkg":name}]} and calls
 * setInvisible. onPostExecute removes the name from sharedPackages and refreshes the adapter only
 * when both the client status and the result code are OK; otherwise it shows a result toast.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.net.AppShareClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

import org.json.JSONArray;
import org.json.JSONObject;

final class CancelAppTask extends ParallelAsyncTask {
    final UserCenterLocalAppFragment fragment;
    private String packageName;
    private AppShareClient client;

    CancelAppTask(UserCenterLocalAppFragment userCenterLocalAppFragment) {
        this.fragment = userCenterLocalAppFragment;
    }

    protected final Object doInBackground(Object[] params) {
        client = new AppShareClient(this.fragment.getActivity());
        Integer result = null;
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            // Only the first element of the String[] given to executeParallel is used. It is also
            // kept in packageName so the completion step knows which entry to remove.
            packageName = ((String[]) params)[0];
            JSONObject app = new JSONObject();
            app.put("pkg", packageName);
            ja.put(app);
            jo.put("pkgs", ja);
            result = this.client.setInvisible(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        super.onPostExecute(status);
        if (this.client.client.status == ResultStatus.OK && ResultCode.isOk(status)) {
            this.fragment.showToast("取消成功");
            this.fragment.sharedPackages.remove(this.packageName);
            this.fragment.adapter.notifyDataSetChanged();
            return;
        }
        this.fragment.showResultToast("取消失败", this.client.client.status, status.intValue());
    }
}
