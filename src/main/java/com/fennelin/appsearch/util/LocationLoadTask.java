/*
 * Loads the saved location from LocationStore on a background thread. Back on the UI thread, it
 * shows a LocationDialog for the fragment when nothing could be loaded.
 * LocationStore.startLocationTask creates and runs one task per call.
 */
package com.fennelin.appsearch.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.dialog.LocationDialog;
import com.fennelin.appsearch.fragment.DynamicFragment;

final class LocationLoadTask extends AsyncTask {
    
    final Activity activity;
    
    final DynamicFragment fragment;
    
    LocationLoadTask(Activity activity, DynamicFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
    
    @Override
    protected FennelinLocation doInBackground(Object[] args) {
        return LocationStore.loadLocation(activity);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        if (result == null) {
            new LocationDialog(activity, fragment).show();
        }
    }
};
