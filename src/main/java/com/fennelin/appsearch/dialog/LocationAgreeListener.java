/*
 * Agree-button handler for LocationDialog: it locks the button, starts a location request and
 * schedules a result check four seconds later.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

import com.fennelin.location.LocationProvider;

import java.util.Timer;

final class LocationAgreeListener implements View.OnClickListener
{
    final LocationDialog dialog;

    LocationAgreeListener(LocationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.agreeButton.setClickable(false);
        dialog.agreeButton.setText("请求中...");
        // The first press creates and starts the provider. Later presses, possible only after
        // LocationHandler re-enables the button, request an offline location from the same
        // provider.
        if (dialog.locator == null)
        {
            dialog.locator = new LocationProvider(dialog.getContext());
            dialog.locator.requestLocation();
        } else
        {
            dialog.locator.requestOfflineLocation();
        }
        // 延迟无返回回更新Handler
        Timer timer = new Timer();
        timer.schedule(new LocationRequestTask(this), 4000L);
    }
}
