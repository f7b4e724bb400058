/*
 * Close-button handler for ShareDialog. It hides the keyboard while the input is still in a
 * showing window, then dismisses the dialog.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener
{
    final ShareDialog dialog;

    ShareCloseListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.hideKeyboard(dialog.inputText);
        dialog.dismiss();
    }
}
