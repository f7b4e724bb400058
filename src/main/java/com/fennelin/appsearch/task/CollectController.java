/*
 * Guards collect and uncollect requests for one item. toggleCollect rejects a repeat while a
 * request is pending, requires login, and asks for confirmation before any action other than
 * collect. startTask then runs a CollectTask, whose result goes to the CollectCallback.
 */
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

    final void startTask(int type, int action, int source, int fromPage) {
        // CollectTask reads these by index in the order type, action, source, fromPage, so the
        // order must not change.
        Integer[] params = new Integer[4];
        params[0] = Integer.valueOf(type);
        params[1] = Integer.valueOf(action);
        params[2] = Integer.valueOf(source);
        params[3] = Integer.valueOf(fromPage);
        this.task = new CollectTask(this);
        this.task.executeParallel(params);
    }

    public final void toggleCollect(int type, int action, int source, int fromPage) {
        boolean busy;
        // A task that exists and has not finished counts as pending, so taps during a request show
        // the duplicate-submit toast.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            busy = true;
        else
            busy = false;

        if (busy || running)
            ToastHolder.getToaster().show(context, "你已经提交该操作,不能重复提交...");
        else if (ViewUtil.isLoggedIn(context) == true) {
            // Action 1 starts at once; any other value, such as 0, waits for the confirm dialog.
            if (action == 1) {
                startTask(type, action, source, fromPage);
            } else {
                CollectConfirmAction confirm = new CollectConfirmAction(this, type, action, source, fromPage);
                new ConfirmDialog(context, confirm, "确认取消收藏?").show();
            }
        } else {
            ToastHolder.getToaster().show(context, "! 未登录,不要乱点了，无登录不收藏!");
        }
    }
}
