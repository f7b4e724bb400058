/*
 * Shows each DynamicChannel as a cell with a picture, a name and a selection mark. Cells are
 * recycled through a ChannelImgViewHolder kept in the view's tag.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.DynamicChannel;

import java.util.List;

public final class ChannelImgAdapter extends BaseListAdapter<DynamicChannel>  {

	public ChannelImgAdapter(Context context, List<DynamicChannel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelImgViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.channel_one_img, null);
			holder = new ChannelImgViewHolder(this);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.selected);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ChannelImgViewHolder) convertView.getTag();
		}
		DynamicChannel dc = getItem(position);
		// Selection drives two views: the mark is shown, and the picture gets the bg_dark_blue
		// background.
		holder.selectedView.setVisibility(dc.isSelected ? View.VISIBLE : View.GONE);
		// A resource id of 0 clears the background, so an unselected channel shows no backing
		// color even when its cell was recycled from a selected one.
		holder.imageView.setBackgroundResource(dc.isSelected ? R.color.bg_dark_blue : 0);
		holder.imageView.setImageResource(dc.img);
		holder.nameText.setText(dc.name);
		return convertView;
	}
}
