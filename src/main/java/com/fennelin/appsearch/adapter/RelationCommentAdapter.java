/*
 * Lists an app's related comments with source, content and a publish date formatted by DateUtil.
 * Rows are recycled through a RelationCommentViewHolder kept in the tag.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AppDetail;
import com.fennelin.appsearch.util.DateUtil;

import java.util.List;

public final class RelationCommentAdapter extends BaseListAdapter<AppDetail.AppComent> {

	public RelationCommentAdapter(Context context, List<AppDetail.AppComent> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelationCommentViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.one_comment, null);
			viewHolder = new RelationCommentViewHolder(this);
			// The tag is set before the views are found; this works because the tag holds the same
			// holder object that is filled in next.
			convertView.setTag(viewHolder);
			viewHolder.sourceText = (TextView) convertView.findViewById(R.id.relation_comment_name);
			viewHolder.summaryText = (TextView) convertView.findViewById(R.id.relation_comment_summary);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.relation_comment_time);
		} else {
			viewHolder = (RelationCommentViewHolder) convertView.getTag();
		}
		
		AppDetail.AppComent appComment = getItem(position);
		viewHolder.sourceText.setText(appComment.source);
		viewHolder.summaryText.setText(appComment.content);
		// All three texts are rewritten on each bind, so a recycled row shows only the current
		// comment.
		viewHolder.timeText.setText(DateUtil.formatDate(appComment.pubdate));

		return convertView;
	}
}
