/*
 * Adapter for user-center menu rows. Each row shows its tab title and count, and updateCounts
 * refreshes those counts in place from local preferences and server stats.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.MenuUserCenterItem;
import com.fennelin.appsearch.bean.UserStatsResponse;
import com.fennelin.appsearch.fragment.UserCenterTab;
import com.fennelin.appsearch.util.ChannelPrefs;

import java.util.List;

/**
 * 用户中心 数据适配器类
 */
public final class UserMenuAdapter extends BaseListAdapter<MenuUserCenterItem> {
	public UserMenuAdapter(Context context, List<MenuUserCenterItem> items) {
		super(context, items);	
	}

	/**
	 * Edits items in place without notifying the adapter, so new counts appear only after
	 * notifyDataSetChanged or a redraw.
	 */
	public final void updateCounts(UserStatsResponse.UserStats stats) {
		for (MenuUserCenterItem item : getItems()) {
            if (item.tab == UserCenterTab.LocalApp) {
                // The LocalApp count comes from preferences even when stats is null.
                item.count = ChannelPrefs.getLocalAppNum(getContext());
            }

			// With null stats, the favorite and share counts keep their previous values.
			if (stats != null) {
				if (item.tab == UserCenterTab.MyFavorite) {
					item.count = stats.collectCount;
				} else if (item.tab == UserCenterTab.MyShare) {
					item.count = stats.shareCount;
				} 
			}
		}	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		final MenuUserCenterItem item = getItem(position);

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.menu_user_center_item, null);

			holder = new MenuItemHolder(this);
			convertView.setTag(holder);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.countText = (TextView) convertView.findViewById(R.id.num);
			holder.divider = convertView.findViewById(R.id.line);

		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		holder.nameText.setText(item.tab.title);
		holder.countText.setText("" + item.count);
		// INVISIBLE hides the last row's divider but keeps its space; with 4 items, only position
		// 3 hides it.
		holder.divider.setVisibility(
				position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

		return convertView;
	}

}
