/*
 * Stores a local app count, free string keys and the chosen album channels in the
 * SharedPreferences file firstPreferences. Each method reopens the file and writes with commit.
 * Channels are stored as a comma-separated list of types, which loadSelectedChannels maps back
 * through ChannelFactory. Before any save, it stores the first two album channels as the default,
 * so reading can also write.
 */
package com.fennelin.appsearch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.appsearch.bean.DynamicChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChannelPrefs {

	/**
	 * 本机存在的App数量
	 */
	private static String localAppNumKey = "localAppNum";
	
	public static String editAlbumDescKey = "editAlbumDesc";
	
	public static Set<Integer> getSelectedChannelTypes(Context context) {
		Set<Integer> set = new HashSet<Integer>();
		for (DynamicChannel channel : loadSelectedChannels(context)) {
			set.add(channel.type);
		}
		return set;
	}
	
	/**
	 * 保存本机应用数量
	 */
	public static void saveLocalAppNum(int number, Context context) {
		SharedPreferences shares = context.getSharedPreferences(
				"firstPreferences", Context.MODE_APPEND);
		SharedPreferences.Editor editor = shares.edit();
		editor.putInt(localAppNumKey, number);
        editor.commit();
	}
	
	/**
	 * 保存关键字段
	 */
	public static void putPrefString(Context context, String key, String value) {
		SharedPreferences shares = context.getSharedPreferences(
				"firstPreferences", Context.MODE_APPEND);
		SharedPreferences.Editor editor = shares.edit();
		editor.putString(key, value);
        editor.commit();
	}
	
	/**
	 * 获取关键字段
	 */
	public static String getPrefString(Context context, String key) {
		SharedPreferences shares = context.getSharedPreferences(
				"firstPreferences", Context.MODE_APPEND);
		return shares.getString(key, "");
	}
	
	/**
	 * 保存用户选择的频道类型
	 * 
	 * @param channels
	 */
	public static void saveSelectedChannels(List<DynamicChannel> channels,
			Context context) {
		// Each type is followed by a comma, so types 0 and 3 give "0,3,".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < channels.size(); i++) {
			sb.append(channels.get(i).type + ",");
		}
		SharedPreferences shares = context.getSharedPreferences(
				"firstPreferences", Context.MODE_APPEND);
		SharedPreferences.Editor editor = shares.edit();
		editor.putString("selectedChannels", sb.toString());
		editor.putBoolean("isInitChannels", true);// 标记为已初始化
		editor.commit();
	}

	/**
	 * 获取本机应用数量
	 */
	public static int getLocalAppNum(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"firstPreferences", Context.MODE_APPEND);
		// Returns 0 when no count has been saved yet.
		return preferences.getInt(localAppNumKey, 0);
	}
	
	/**
	 * 读取保存在SharedPreferences中的频道列表
	 */
	private static List<DynamicChannel> loadSelectedChannels(Context context) {
		List<DynamicChannel> list = new ArrayList<DynamicChannel>();
		SharedPreferences shares = context.getSharedPreferences(
				"firstPreferences", Context.MODE_APPEND);
		// Only saveSelectedChannels sets this flag, so reads take the default branch until the
		// first save.
		if (shares.getBoolean("isInitChannels", false)) {
			String channelTypes = shares.getString("selectedChannels", "");
			Map<Integer, DynamicChannel> allChannels = ChannelFactory
					.getAlbumChannelMap(context);
			// split drops the trailing empty piece, so "0,3," yields "0" and "3". A stored empty
			// string yields one empty piece, which is skipped below. A non-numeric piece makes
			// parseInt throw.
			for (String type : channelTypes.split(",")) {
				if (TextUtils.isEmpty(type))
					continue;
				DynamicChannel channel = allChannels.get(Integer.parseInt(type));
				// Numbers with no matching array index are dropped.
				if (channel != null) {
					list.add(channel);
				}
			}
		} else {
			// 取默认频道
			List<DynamicChannel> channels = ChannelFactory.getAlbumChannels(context);
			// With five channels only indexes 0 and 1 stay; fewer than three channels are kept
			// whole.
			if (channels.size() > 2) {
				channels = channels.subList(0, 2);
			}
			// 保存选择好的频道类型
			saveSelectedChannels(channels, context);
			list.addAll(channels);
		}
		return list;
	}

}
