/*
 * Sends one collect or uncollect request in the background, then on the UI thread reports the
 * result and keeps the cached collect count in step. The action is saved in doInBackground because
 * onPostExecute needs it to choose between decrementing and incrementing.
 */
package com.fennelin.appsearch.task;

import android.content.Context;

import com.fennelin.appsearch.bean.UserStatsResponse;
import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.net.FavoriteActionRequest;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.usercenter.UserStatsManager;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

final class CollectTask extends ParallelAsyncTask {
  final CollectController owner;
  private FavoriteActionRequest collectApi;
  private int action;

  CollectTask(CollectController owner) {
    this.owner = owner;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    Integer[] args = (Integer[])params;
    this.action = args[1].intValue();
    // params arrive as [type, action, source, fromPage] from CollectController.startTask.
    this.collectApi = new FavoriteActionRequest(this.owner.context, this.owner.collectId, args[0].intValue(), this.action, args[2].intValue(), args[3].intValue());
    return this.collectApi.execute();
  }

  @Override
  protected final void onPostExecute(Object result) {
    Integer code = (Integer)result;
    this.owner.running = false;
    // Success needs both an OK result code and an OK client status; otherwise the failure callback
    // gets both values.
    if ((ResultCode.isOk(code.intValue())) && (this.collectApi.client.status == ResultStatus.OK)) {
      this.owner.callback.onSuccess();
      if (action == 0) {
        Context context = this.owner.context;
        UserStatsResponse.UserStats stats = UserPrefs.loadStats(context);
        // The count never drops below zero: with collectCount at 0 it stays 0 and no broadcast is
        // sent, though the success toast still shows.
        if (stats.collectCount > 0) {
          stats.collectCount--;
          UserPrefs.saveStats(context, stats);
          UserStatsManager.StatsUpdateReceiver.broadcast(context, "user_stats_update");
        }
        ToastHolder.getToaster().show(this.owner.context, "取消收藏成功");
      } else if (action == 1) {
        Context context = this.owner.context;
        UserStatsResponse.UserStats stats = UserPrefs.loadStats(context);
        // Incrementing has no upper check; listeners learn of the change through the
        // "user_stats_update" broadcast.
        stats.collectCount++;
        UserPrefs.saveStats(context, stats);
        UserStatsManager.StatsUpdateReceiver.broadcast(context, "user_stats_update");
        ToastHolder.getToaster().show(this.owner.context, "收藏成功");
      }
    } else {
      this.owner.callback.onFailure(this.collectApi.client.status, code.intValue());
    }
  }
}
