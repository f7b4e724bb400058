/*
 * Footer row that shows the load-more status. setState switches between hidden, retry, loading,
 * no-network, end and error looks by showing or hiding the progress bar, the status text and the
 * center line. A new footer starts in the loading state with its center line hidden.
 */
package com.fennelin.appsearch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.appsearch.R;

public final class LoadingFooter extends RelativeLayout {
	private Context context;
	private TextView statusText;
	private ProgressBar progressBar;
	private View centerLine;
	/**
	 * Holds one of the SHOW_ constants below. Any other value is stored but changes nothing on
	 * screen.
	 */
	private int state;

	public LoadingFooter(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.comments_loading_footer, this, true);
		progressBar = (ProgressBar) findViewById(R.id.pulldown_footer_loading);
		statusText = (TextView) findViewById(R.id.pulldown_footer_text);
		centerLine = findViewById(R.id.center_line);
		centerLine.setVisibility(View.GONE);

		setId(R.id.loading_status_footer);
		setState(SHOW_LOADING);
	}

	public final int getState() {
		return state;
	}

	public final void setState(int newState) {
		state = newState;
		// The texts read, in order: tap to load more; loading; network problem, tap to retry;
		// reached the end; load failed, tap to retry.
		switch (newState) {
		// Hiding only sets the footer GONE, and its children keep their last look. Any later state
		// makes the footer visible again.
		case SHOW_TO_HIDDEN:
			setVisibility(View.GONE);
			break;
		case SHOW_RETRY:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("点击加载更多");
			setVisibility(View.VISIBLE);
			break;
		case SHOW_LOADING:
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("正在加载...");
			setVisibility(View.VISIBLE);
			break;
		case SHOW_RELY_NETWORK:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("网络连接有问题,点击重试");
			setVisibility(View.VISIBLE);
			break;
		// The end state is the only one that recolors the text, shows the center line and removes
		// the footer's click listener.
		case SHOW_THEEND:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("到底啦");
			statusText.setTextColor(getContext().getResources().getColor(R.color.bg_blue));
			centerLine.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			setOnClickListener(null);
			break;
		case SHOW_ERROR:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("加载失败,点击重试");
			setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Changes only the left and right padding and keeps the current top and bottom padding.
	 */
	public final void setHorizontalPadding(int paddingLeft, int paddingRight) {
		setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
	}

	private static final int SHOW_TO_HIDDEN = 0;

	private static final int SHOW_THEEND = 4;

	private static final int SHOW_LOADING = 2;

	private static final int SHOW_RELY_NETWORK = 3;

	private static final int SHOW_RETRY = 1;

	private static final int SHOW_ERROR = 5;

}
