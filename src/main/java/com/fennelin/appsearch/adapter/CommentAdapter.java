/*
 * Lists users' comments with name, formatted time and text, and a divider between entries. The
 * caller's click listener is attached to each user name, and the row position is stored on that
 * view so one listener serves all rows.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.CommentUser;
import com.fennelin.appsearch.util.TimeFormatter;

import java.util.List;

public final class CommentAdapter extends BaseListAdapter<CommentUser> {

	private View.OnClickListener clickListener;

	public CommentAdapter(Context context, List<CommentUser> list, View.OnClickListener clickListener) {
		super(context, list);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentUser comment = getItem(position);
		CommentViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.user_comm_item, null);
			holder = new CommentViewHolder(this);
			holder.userNameText = (TextView) convertView.findViewById(R.id.user_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.commentText = (TextView) convertView.findViewById(R.id.comm);
			holder.dividerView = convertView.findViewById(R.id.comm_dash);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		holder.userNameText.setText(comment.userName);
		holder.timeText.setText(TimeFormatter.formatDate(comment.time));
		holder.commentText.setText(comment.desc);
		// The divider is hidden only on the last row. With five comments, position 4 hides it and
		// positions 0 to 3 show it, which also restores it on a recycled row.
		if (position == getCount() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// The position is keyed by R.id.position so the shared listener can tell which comment was
		// tapped.
		holder.userNameText.setTag(R.id.position, position);
		holder.userNameText.setOnClickListener(clickListener);
		return convertView;
	}
}
