/*
 * Keeps the source, summary and time views of one related comment row, and its adapter.
 */
package com.fennelin.appsearch.adapter;

import android.widget.TextView;

final class RelationCommentViewHolder {
	final RelationCommentAdapter adapter;
	public TextView sourceText;
	public TextView summaryText;
	public TextView timeText;

	RelationCommentViewHolder(RelationCommentAdapter adapter) {
		this.adapter = adapter;
	}
}
