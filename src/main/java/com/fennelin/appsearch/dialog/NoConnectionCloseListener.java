/*
 * Close-button handler for NoConnectionDialog. It only dismisses and, unlike the reject button,
 * leaves the application's permission state untouched.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

final class NoConnectionCloseListener implements View.OnClickListener
{
    final NoConnectionDialog dialog;

    NoConnectionCloseListener(NoConnectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
