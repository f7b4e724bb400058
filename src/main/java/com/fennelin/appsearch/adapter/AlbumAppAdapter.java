/*
 * Binds each AlbumApp to a row of the app-picking list, reusing recycled rows through an
 * AlbumAppViewHolder kept in the row's tag. The name and icon come from the item's appInfo. The
 * item's isSelected flag becomes the icon view's selected state.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AlbumApp;

import java.util.List;

public final class AlbumAppAdapter extends BaseListAdapter<AlbumApp> {

	public AlbumAppAdapter(Context context, List<AlbumApp> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumAppViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.create_album_select_app_item, null);
			holder = new AlbumAppViewHolder();
			holder.iconImage = (ImageView) convertView.findViewById(R.id.app_icon_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (AlbumAppViewHolder) convertView.getTag();
		}

		AlbumApp albumApp = getItem(position);
		holder.nameText.setText(albumApp.appInfo.appName);
		holder.iconImage.setImageDrawable(albumApp.appInfo.appIcon);
		// The selected state is written on every bind, true or false, so a recycled row never
		// keeps the selection of the item it showed before.
		holder.iconImage.setSelected(albumApp.isSelected);

		return convertView;
	}
}
