/*
 * Lists local apps with a button that toggles sharing. An app counts as shared when its package
 * name is in sharedPackages. One caller-supplied listener serves every button, and each button
 * carries its row position under R.id.position.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.util.ViewUtils;

import java.util.List;
import java.util.Set;

public final class SharableAppAdapter extends BaseListAdapter<AppInfo> {

	private View.OnClickListener shareClickListener;
	/**
	 * This is the caller's set, kept by reference, so packages it adds or removes show up on the
	 * next bind.
	 */
	private Set<String> sharedPackages;

	public SharableAppAdapter(Context context, List<AppInfo> list, Set<String> sharedPackages,
			View.OnClickListener shareClickListener) {
		super(context, list);
		this.sharedPackages = sharedPackages;
		this.shareClickListener = shareClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharableAppViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.user_center_local_app_item, null);
			holder = new SharableAppViewHolder(this);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.shareButton = (TextView) convertView.findViewById(R.id.btn_share);
			holder.shareButton.setOnClickListener(shareClickListener);
			convertView.setTag(holder);
		} else {
			holder = (SharableAppViewHolder) convertView.getTag();
		}

		AppInfo app = getItem(position);
		holder.iconImage.setImageDrawable(app.appIcon);
		holder.nameText.setText(app.appName);
		boolean shared = sharedPackages.contains(app.packageName);
		// A shared app gets gray_margin and cancle_share; an unshared one gets dark_blue_margin
		// and open_share. Both are set on every bind so a recycled row follows its current item.
		int shareSrcResId = shared ? R.drawable.gray_margin : R.drawable.dark_blue_margin;
		ViewUtils.setBackground(holder.shareButton, shareSrcResId);
		holder.shareButton.setText(shared ? R.string.cancle_share : R.string.open_share);
		holder.shareButton.setTag(R.id.position, position);
		return convertView;
	}
}
