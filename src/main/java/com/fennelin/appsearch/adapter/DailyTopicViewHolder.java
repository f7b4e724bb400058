/*
 * Keeps every view of one daily topic row, including the day header, both dividers and the
 * clickable title area, so DailyTopicAdapter looks them up only once per inflated row.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DailyTopicViewHolder {
	final DailyTopicAdapter adapter;

	public View firstDivider;
	public View topLayout;
	public TextView dayText;
	public ImageView appIconImage;
	public TextView appNameText;
	public ImageView coverImage;
	public TextView titleText;
	public TextView authorText;
	public TextView sourceText;
	public TextView descText;
	public View lastDivider;

	DailyTopicViewHolder(DailyTopicAdapter adapter) {
		this.adapter = adapter;
	}
}
