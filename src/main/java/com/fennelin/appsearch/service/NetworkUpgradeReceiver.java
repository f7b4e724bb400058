/*
 * One-shot receiver that waits for connectivity to return and then restarts the upgrade check. It
 * registers itself with the given context on construction. It unregisters from that same context
 * after the first change that finds a network available.
 */
package com.fennelin.appsearch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.fennelin.appsearch.util.NetworkUtil;

final class NetworkUpgradeReceiver extends BroadcastReceiver {

    Context context;

    NetworkUpgradeReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, filter);
        Log.i("UPDATE", "register receiver");
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Log.i("UPDATE", "receiver.onReceive " + intent.getAction());
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // Uses the stored context rather than the parameter, because registration and
            // unregistration must go through the same context; a broadcast that arrives while
            // still offline leaves the receiver registered.
            if (NetworkUtil.isNetworkAvailable(context)) {
                Log.i("UPDATE", "to be executed again");
                context.startService(new Intent(context, DownloadService.class).setAction("ACTION_UPGRADE"));
                context.unregisterReceiver(this);
            }
        }
    }
}
