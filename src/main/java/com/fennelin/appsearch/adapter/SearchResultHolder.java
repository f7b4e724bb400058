package com.fennelin.appsearch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one search result row; label stays null for download rows.
 */
final class SearchResultHolder {
	final SearchResultAdapter owner;
	SearchResultHolder(SearchResultAdapter owner) {
		this.owner = owner;
	}
	public ImageView icon;
	public TextView name;

	public TextView openButton;
	public TextView summary;
	/** The summary text that the row's layout gives, shown on rows that are not association rows. */
	public CharSequence layoutSummary;
	public ImageView label;
}
