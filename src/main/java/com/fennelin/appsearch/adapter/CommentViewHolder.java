/*
 * Keeps the name, time, text and divider views of one comment row, plus its adapter.
 */
package com.fennelin.appsearch.adapter;

import android.view.View;
import android.widget.TextView;

final class CommentViewHolder {
	final CommentAdapter adapter;
	public TextView userNameText;
	public TextView timeText;
	public TextView commentText;
	public View dividerView;

	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
