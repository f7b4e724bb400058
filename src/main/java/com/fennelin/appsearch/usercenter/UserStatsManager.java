package com.fennelin.appsearch.usercenter;

import android.content.Context;

import com.fennelin.appsearch.bean.UserStatsResponse$UserStats;

public final class UserStatsManager {
	/**
	 * 记录一次用户分享，记数加1，并且通知页面上用户分享记数改变
	 * @param ctx
	 */
	public static void recordShare(Context ctx) {
		UserStatsResponse$UserStats stats = UserPrefs.loadStats(ctx);
		stats.shareCount += 1;
		UserPrefs.saveStats(ctx, stats);

		//notifies listeners that stats changed
		UserStatsManager$StatsUpdateReceiver.broadcast(ctx, "user_stats_update");
	}

}
