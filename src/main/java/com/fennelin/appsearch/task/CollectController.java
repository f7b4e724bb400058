package com.fennelin.appsearch.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fennelin.appsearch.dialog.ConfirmDialog;
import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.util.ViewUtil;

public final class CollectController {
    Context context;
    CollectCallback callback;
    long collectId;
    private CollectTask task;
    boolean running = false;


    public CollectController(Context context, long collectId, CollectCallback cb) {
        this.context = context;
        this.collectId = collectId;
        this.callback = cb;
    }

    final void startTask(int appId, int collectType, int extra, int flag) {
        Integer[] arrayOfInteger = new Integer[4];
        arrayOfInteger[0] = Integer.valueOf(appId);
        arrayOfInteger[1] = Integer.valueOf(collectType);
        arrayOfInteger[2] = Integer.valueOf(extra);
        arrayOfInteger[3] = Integer.valueOf(flag);
        this.task = new CollectTask(this);
        this.task.executeParallel(arrayOfInteger);
    }

    public final void toggleCollect(int appId, int collectType, int extra, int flag) {
        boolean bool;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            bool = true;
        else
            bool = false;

        if (bool || running)
            ToastHolder.getToaster().show(context, "你已经提交该操作,不能重复提交...");
        else if (ViewUtil.isLoggedIn(context) == true) {
            if (collectType == 1) {
                startTask(appId, collectType, extra, flag);
            } else {
                CollectConfirmAction confirm = new CollectConfirmAction(this, appId, collectType, extra, flag);
                new ConfirmDialog(context, confirm, "确认取消收藏?").show();
            }
        } else {
            ToastHolder.getToaster().show(context, "! 未登录,不要乱点了，无登录不收藏!");
        }
    }
}
