/*
 * Reads and writes user-center values in the single SharedPreferences file named "userCenter": the
 * login user's esuid and isFirst flag, plus the collect and share counts. Every method does
 * nothing for a null Context, and in that case the loaders return null.
 */
package com.fennelin.appsearch.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.bean.UserStatsResponse.UserStats;

public final class UserPrefs {
	/**
	 * 加载登录用户的存储信息
	 * @return
	 */
	public static LoginUser loadLoginUser(Context ctx) {
		LoginUser user = null;
		if (ctx != null) {
			user = new LoginUser();
			SharedPreferences sp = ctx.getSharedPreferences(
					"userCenter",
					Context.MODE_APPEND);
			// Keys never stored read as 0 and false, so a fresh install yields a LoginUser with
			// esuid 0 and isFirst false.
			user.esuid = sp.getLong("esuid", 0);
			user.isFirst = sp.getBoolean("isFirst",
					false);
		}

		return user;
	}

	/**
	 * 更新存储中的收藏和分享数到指定值
	 * @param ctx
	 * @param stats
	 */
	public static void saveStats(Context ctx, UserStats stats) {
		if (ctx != null && stats != null) {
			SharedPreferences sp = ctx.getSharedPreferences(
					"userCenter",
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("collectCount",
					stats.collectCount);
			editor.putInt("shareCount",
					stats.shareCount);
			// commit writes both counts synchronously in one edit, so a loadStats right after sees
			// the new pair.
			editor.commit();
		}
	}

	/**
	 * 从存储中加载收藏和分享信息
	 * @param ctx
	 * @return
	 */
	public static UserStats loadStats(Context ctx) {
		UserStats stats = null;
		if (ctx != null) {
			stats = new UserStats();
			SharedPreferences sp = ctx.getSharedPreferences(
					"userCenter",
					Context.MODE_APPEND);
			stats.shareCount = sp.getInt("shareCount",
					0);
			stats.collectCount = sp.getInt(
					"collectCount", 0);
		}
		return stats;
	}
}
