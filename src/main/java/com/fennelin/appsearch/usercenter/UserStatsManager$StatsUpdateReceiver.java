package com.fennelin.appsearch.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class UserStatsManager$StatsUpdateReceiver extends BroadcastReceiver {
	LocalBroadcastManager broadcastManager;
	StatsListener listener;
	private String action;

	public UserStatsManager$StatsUpdateReceiver(Context ctx, StatsListener listener, String action) {
		broadcastManager = LocalBroadcastManager.getInstance(ctx);
		this.action = action;
		IntentFilter filter = new IntentFilter(action);
		broadcastManager.registerReceiver(this, filter);
		this.listener = listener;
	}


	/**
	 * broadcast specified action
	 * @param action specified action
	 */
	public static void broadcast(Context ctx, String action) {
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(ctx);
		manager.sendBroadcast(new Intent(action));
	}

	public final void unregister() {
		broadcastManager.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(action.equals(intent.getAction()))
			listener.onStatsChanged();
	}
}
