/*
 * Connectivity helpers built on ConnectivityManager's active network: an availability test, a
 * coarse network-type code, and a starter for the asynchronous check that may show the
 * no-connection dialog.
 */
package com.fennelin.appsearch.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static void startNetworkCheck(Context context, Application application) {
        // AsyncTask must be executed from the main thread, which is also where onPostExecute shows
        // the dialog.
        new NetworkCheckTask(context, application).execute();
    }

    /**
     * 获取当前的网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager am = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as unavailable; otherwise the result is that network's
        // isAvailable.
        return am.getActiveNetworkInfo() != null ? am.getActiveNetworkInfo().isAvailable() : false;
    }

    /**
     * 获取当前的上网类型
     * 
     * @return <b>-1</b>: 离线; <b>0</b>: 2G或3G; <b>1</b>: Wifi; <b>5</b>: 未知
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // An available network that is neither mobile nor Wi-Fi, such as Ethernet, yields 5.
        if (network != null && network.isAvailable()) {
            int typeValue = network.getType();
            if (typeValue == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            } else if (typeValue == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else {
                return 5;
            }
        } else {
            return -1;
        }
    }
}
