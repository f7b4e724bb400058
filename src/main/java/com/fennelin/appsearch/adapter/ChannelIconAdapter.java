/*
 * Shows each DynamicChannel as an icon-only cell whose mark view is visible only while the channel
 * is selected. Cells are recycled through a ChannelIconViewHolder stored as the view's tag.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.DynamicChannel;

import java.util.List;

public final class ChannelIconAdapter extends BaseListAdapter<DynamicChannel> {

	public ChannelIconAdapter(Context context, List<DynamicChannel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelIconViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.channel_one_icon, null);
			holder = new ChannelIconViewHolder(this);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.selected);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ChannelIconViewHolder) convertView.getTag();
		}
		DynamicChannel dc = getItem(position);
		// Both visibilities are set on every bind, because a recycled cell may still show the mark
		// of the channel it held before.
		holder.selectedView.setVisibility(dc.isSelected ? View.VISIBLE : View.GONE);
		holder.iconView.setImageResource(dc.icon);
		return convertView;
	}
}
