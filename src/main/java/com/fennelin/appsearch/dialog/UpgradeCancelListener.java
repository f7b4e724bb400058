/*
 * Decline-button handler for UpgradeDialog: it dismisses the dialog and records ConsentState.No on
 * the application object.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

import com.fennelin.appsearch.ConsentState;
import com.fennelin.appsearch.SApplication;

final class UpgradeCancelListener implements View.OnClickListener
{
    final UpgradeDialog dialog;

    UpgradeCancelListener(UpgradeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        // The cast requires the app's Application class to be SApplication.
        SApplication app = (SApplication) dialog.getContext().getApplicationContext();
        app.consentState = ConsentState.No;
    }
}
