/*
 * Builds the daily topic feed, with a day header over the first item of each day. Each row shows a
 * cover, the app icon and name, a title, a fixed author line, the source and a description.
 * Tapping a row's title area opens the app's group through IntentUtil, or shows a toast when the
 * group id is 0. The adapter itself is that click listener.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.DailyTopicResponse;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class DailyTopicAdapter extends BaseListAdapter<DailyTopicResponse.DailyTopicItem>
		implements View.OnClickListener {

	/**
	 * Formats the day header as month-day; one instance is shared by every adapter and is used
	 * from getView.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

	/**
	 * Lets the caller show a divider under the last row. It is read on each getView, so a change
	 * affects only rows bound afterwards.
	 */
	public boolean showLastDivider;

	public DailyTopicAdapter(Context context, List<DailyTopicResponse.DailyTopicItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyTopicResponse.DailyTopicItem topicItem = getItem(position);
		DailyTopicViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.daily_topic_one_item, null);
			holder = new DailyTopicViewHolder(this);
			holder.firstDivider = convertView.findViewById(R.id.gray_line_one);
			holder.topLayout = convertView.findViewById(R.id.title_ll);
			holder.topLayout.setOnClickListener(this);
			holder.dayText = (TextView) convertView.findViewById(R.id.title_day);
			holder.appIconImage = (ImageView) convertView.findViewById(R.id.icon);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_iv);
			holder.appNameText = (TextView) convertView.findViewById(R.id.name);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.authorText = (TextView) convertView.findViewById(R.id.author);
			holder.sourceText = (TextView) convertView.findViewById(R.id.source);
			holder.descText = (TextView) convertView.findViewById(R.id.desc);
			holder.lastDivider = convertView.findViewById(R.id.last_tv);
			convertView.setTag(holder);
		} else {
			holder = (DailyTopicViewHolder) convertView.getTag();
		}

		// The top divider separates days, so it appears only on a day's first item that is not at
		// position 0. A new day at position 3 shows it; position 0 hides it.
		holder.firstDivider.setVisibility(topicItem.isDayFirstItem && position != 0 ? View.VISIBLE : View.GONE);
		if (topicItem.isDayFirstItem) {
			holder.dayText.setVisibility(View.VISIBLE);
			holder.dayText.setText(dateFormat.format(topicItem.publishTime));
		} else {
			holder.dayText.setVisibility(View.GONE);
		}

		// onClick casts this tag back to Integer to find the tapped item.
		holder.topLayout.setTag(position);
		// The cover is reset to the placeholder before the displayer is called, so a recycled row
		// does not keep the previous item's picture.
		holder.coverImage.setImageResource(R.drawable.ic_default);
		ImageDisplayerHolder.getDisplayer().displayPlan(topicItem.coverImage, holder.coverImage);

		holder.appIconImage.setImageResource(R.drawable.ic_default);
		ImageDisplayerHolder.getDisplayer().display(topicItem.appIcon, holder.appIconImage);

		holder.appNameText.setText(topicItem.appName);
		holder.titleText.setText(topicItem.title);
		holder.authorText.setText("-小编推荐");
		holder.sourceText.setText("来自：" + topicItem.source);
		holder.descText.setText(topicItem.desc);

		holder.lastDivider.setVisibility(position == (getCount() - 1) && showLastDivider ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_ll :
				int pos = (Integer) v.getTag();
				DailyTopicResponse.DailyTopicItem item = getItem(pos);
				// A groupId of 0 leaves no group to open, so a toast is shown instead; otherwise
				// the id is passed on as a string.
				if (item.groupId == 0) {
					ToastUtil.showToast("未有对应生态圈", getContext());
				} else {
					IntentUtil.openEcoApp(item.appName, item.groupId + "", getContext());
				}
				break;
		}
	}
}
