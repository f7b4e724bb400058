/*
 * Builds the album channels from the string array resource album_channels, with one DynamicChannel
 * per entry and the entry's array index as the third constructor argument. getAlbumChannels
 * returns them in array order, and getAlbumChannelMap keys the same channels by index. Each call
 * creates new objects. ChannelPrefs turns saved numbers back into channels through the map, so
 * reordering the array changes what saved numbers mean.
 */
package com.fennelin.appsearch.util;

import android.content.Context;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.DynamicChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelFactory {

	public static List<DynamicChannel> getAlbumChannels(Context context) {
		List<DynamicChannel> list = new ArrayList<DynamicChannel>();
		String[] albums = context.getResources().getStringArray(
				R.array.album_channels);
		for (int i = 0; i < albums.length; i++) {
			String name = albums[i];
			DynamicChannel channel = new DynamicChannel(name, R.drawable.add_red, i, R.drawable.ic_default);
			list.add(channel);
		}
		return list;
	}

	public static Map<Integer, DynamicChannel> getAlbumChannelMap(Context context) {
		Map<Integer, DynamicChannel> map = new HashMap<Integer, DynamicChannel>();
		String[] albums = context.getResources().getStringArray(
				R.array.album_channels);
		for (int i = 0; i < albums.length; i++) {
			String name = albums[i];
			DynamicChannel channel = new DynamicChannel(name, R.drawable.add_red, i, R.drawable.ic_default);
			map.put(i, channel);
		}
		return map;
	}
}
