/*
 * Handles the agree button of the no-connection dialog. It closes the dialog, records on the
 * application that the permission state is open, and sends the user to the wireless settings.
 */
package com.fennelin.appsearch.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.fennelin.appsearch.OpenState;
import com.fennelin.appsearch.SApplication;

final class NoConnectionAgreeListener implements View.OnClickListener
{
    final NoConnectionDialog dialog;

    NoConnectionAgreeListener(NoConnectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        // The application context is cast to SApplication, so this throws ClassCastException if
        // the app runs under any other Application class.
        SApplication app = (SApplication) dialog.getContext().getApplicationContext();
        app.permissionState = OpenState.Open;
        // Opens the system's network settings so the user can turn a connection on.
        dialog.getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
