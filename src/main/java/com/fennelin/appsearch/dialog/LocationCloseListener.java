/*
 * Close-button handler for LocationDialog. Dismissing does not stop the provider or a check
 * already scheduled.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

final class LocationCloseListener implements View.OnClickListener
{
    final LocationDialog dialog;

    LocationCloseListener(LocationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
