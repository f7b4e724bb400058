/*
 * Reject-button handler: it dismisses the dialog and records OpenState.Reject on the application
 * object.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

import com.fennelin.appsearch.OpenState;
import com.fennelin.appsearch.SApplication;

final class NoConnectionRejectListener implements View.OnClickListener
{
    final NoConnectionDialog dialog;

    NoConnectionRejectListener(NoConnectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        // The cast requires the app's Application class to be SApplication.
        SApplication app = (SApplication) dialog.getContext().getApplicationContext();
        app.permissionState = OpenState.Reject;
    }
}
