/*
 * Submit handler for ShareDialog. The submitting flag blocks repeat submits; otherwise it shows an
 * indeterminate progress dialog and starts ShareTask with the text and the dialog's share
 * parameters.
 */
package com.fennelin.appsearch.dialog;

import android.app.ProgressDialog;
import android.view.View;

import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.task.ShareTask;

final class ShareSubmitListener implements View.OnClickListener
{
    final ShareDialog dialog;

    ShareSubmitListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        if (dialog.submitting)
        {
            ToastHolder.getToaster().show(dialog.getContext(), "你已经提交该操作,不能重复提交...");
            return;
        }
        dialog.progressDialog = ProgressDialog.show(dialog.getContext(), "", "正在提交数据,请稍等...", true);
        dialog.submitting = true;
        // The raw text is sent untrimmed, so blank input still starts a request.
        String content = dialog.inputText.getText().toString();
        new ShareTask(content, dialog.targetId, dialog.mode, dialog.source, dialog.fromPage, dialog, dialog.getContext())
                .executeParallel(new String[0]);
    }
}
