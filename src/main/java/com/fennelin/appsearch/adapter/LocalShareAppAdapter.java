/*
 * Lists apps for sharing, each with an icon, a name and one button. An app installed on the
 * device, found through AppInfoCache by package name, gets its local icon and R.string.open. Any
 * other app gets R.string.free_download and its remote icon. One caller-supplied listener serves
 * every button, and each button carries its row position.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.LocalAppShareResponse;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.util.AppInfoCache;

import java.util.List;

public final class LocalShareAppAdapter extends BaseListAdapter<LocalAppShareResponse.LocalShareApp> {

	private View.OnClickListener clickListener;

	public LocalShareAppAdapter(Context context, List<LocalAppShareResponse.LocalShareApp> apps,
			View.OnClickListener shareClickListener) {
		super(context, apps);
		clickListener = shareClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalShareAppViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.user_center_local_app_item, null);
			holder = new LocalShareAppViewHolder(this);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.shareButton = (TextView) convertView.findViewById(R.id.btn_share);
			// The listener is attached once per inflated row; only the position tag changes per
			// bind.
			holder.shareButton.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (LocalShareAppViewHolder) convertView.getTag();
		}

		LocalAppShareResponse.LocalShareApp app = getItem(position);

		holder.nameText.setText(app.name);
		AppInfo installedApp = AppInfoCache.getInstance().getByPackageName(app.pkg);

		if (installedApp != null) {
			holder.shareButton.setText(R.string.open);
			holder.iconImage.setImageDrawable(installedApp.appIcon);
		} else {
			holder.shareButton.setText(R.string.free_download);
			// The placeholder is set first so a recycled row drops its old icon, and the displayer
			// is called only when app.icon is non-empty.
			holder.iconImage.setImageResource(R.drawable.ic_default);
			if (!TextUtils.isEmpty(app.icon)) {
				ImageDisplayerHolder.getDisplayer().display(app.icon, holder.iconImage);
			}
		}
		holder.shareButton.setTag(R.id.position, position);
		return convertView;
	}
}
