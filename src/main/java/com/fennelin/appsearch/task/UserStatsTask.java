/*
 * Refreshes the user's statistics in the background, caches them with a save time, and redraws the
 * menu adapter on the UI thread. doInBackground does the fetch, the storage and the adapter count
 * update. onPostExecute reads the success flag that doInBackground set to decide whether to
 * notify.
 */
package com.fennelin.appsearch.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.appsearch.adapter.UserMenuAdapter;
import com.fennelin.appsearch.bean.UserStatsResponse;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.net.UserApi;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

public final class UserStatsTask extends ParallelAsyncTask {
    UserMenuAdapter adapter;
    Context context;
    UserApi api;
    private boolean success;

    public UserStatsTask(UserMenuAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.api = new UserApi(this.context);
        UserStatsResponse statsResponse = this.api.getUserStats();
        // All four checks must pass; a failed request, a null reply, a non-OK code in the body or
        // missing stats leaves the cache and the adapter untouched.
        if ((api.status == ResultStatus.OK) && (statsResponse != null) && (ResultCode.isOk(statsResponse.status)) && (statsResponse.stats != null)) {
            this.success = true;
            UserPrefs.saveStats(context, statsResponse.stats);
            long currentTimeMillis = System.currentTimeMillis();
            if (context != null) {
                // remember when the stats were cached
                SharedPreferences.Editor editor = context.getSharedPreferences("userCenter", Context.MODE_APPEND).edit();
                editor.putLong("userStatsSaveTime", currentTimeMillis);
                editor.commit();
            }
            // updateCounts runs on the background thread, while notifyDataSetChanged waits for
            // onPostExecute.
            adapter.updateCounts(statsResponse.stats);
            return statsResponse.stats;
        } else {
            this.success = false;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object statsObj) {
        UserStatsResponse.UserStats stats = (UserStatsResponse.UserStats) statsObj;
        super.onPostExecute(stats);
        // On failure the adapter is not notified and the caller gets no other signal.
        if (this.success)
            this.adapter.notifyDataSetChanged();
    }
}
