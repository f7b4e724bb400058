/*
 * Counts user shares in UserPrefs and tells screens about each one through an in-process
 * broadcast. recordShare updates the stored count and then broadcasts "user_stats_update". Each
 * StatsUpdateReceiver built for that action registers itself on construction and calls its
 * StatsListener on every matching broadcast until unregister() runs.
 */
package com.fennelin.appsearch.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fennelin.appsearch.bean.UserStatsResponse.UserStats;

public final class UserStatsManager {
	/**
	 * 记录一次用户分享，记数加1，并且通知页面上用户分享记数改变
	 * @param ctx
	 */
	public static void recordShare(Context ctx) {
		// Read-modify-write of the stored counts: a shareCount of 4 is saved as 5, and
		// collectCount is written back unchanged.
		UserStats stats = UserPrefs.loadStats(ctx);
		stats.shareCount += 1;
		UserPrefs.saveStats(ctx, stats);

		//notifies listeners that stats changed
		StatsUpdateReceiver.broadcast(ctx, "user_stats_update");
	}

public static class StatsUpdateReceiver extends BroadcastReceiver {
	LocalBroadcastManager broadcastManager;
	StatsListener listener;
	private String action;

	/**
	 * Registration happens in the constructor, so every instance stays registered with
	 * LocalBroadcastManager until its unregister() is called.
	 */
	public StatsUpdateReceiver(Context ctx, StatsListener listener, String action) {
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
		// Only the action given to the constructor reaches the listener; any other intent is
		// ignored.
		if(action.equals(intent.getAction()))
			listener.onStatsChanged();
	}
}
}
