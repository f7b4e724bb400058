/*
 * Runs when the timed check arrives: it stops the provider and reads the stored location. On null
 * it shows a failure toast and restores the agree button for another try. Otherwise it publishes
 * the location to ViewUtil, refreshes the fragment and closes the dialog.
 */
package com.fennelin.appsearch.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.util.LocationStore;
import com.fennelin.appsearch.util.ViewUtil;

final class LocationHandler extends Handler
{
    final LocationDialog dialog;

    LocationHandler(LocationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // The agree listener sets locator before it schedules the timer that sends here.
        dialog.locator.stopLocation();
        FennelinLocation location = LocationStore.loadLocation(dialog.getContext());
        if (location == null)
        {
            Toast.makeText(dialog.getContext(), "定位失败,请稍候重试...", Toast.LENGTH_SHORT).show();
            dialog.agreeButton.setText(R.string.request_loc_target);
            dialog.agreeButton.setClickable(true);
        } else
        {
            ViewUtil.currentLocation = location;
            dialog.fragment.onRefresh();
            dialog.dismiss();
        }
    }
}
