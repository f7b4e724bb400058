/*
 * Updates the favorite icon and the item's collection flag after a favorite request finishes. On
 * failure it shows an error instead.
 */
package com.fennelin.appsearch.act;

import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AppDetail;
import com.fennelin.appsearch.task.CollectCallback;
import com.fennelin.appsearch.net.ResultStatus;

final class FavoriteCallback implements CollectCallback {
	final EcoAct activity;
	final View view;
	final int state;
	final AppDetail detail;

	FavoriteCallback(EcoAct activity, View view, int state, AppDetail appDetail) {
		this.activity = activity;
		this.view = view;
		this.state = state;
		detail = appDetail;
	}

	@Override
	public final void onSuccess() {
		ImageView collectView = (ImageView) view;
		// State 0 marks the item as not favorited and state 1 marks it as favorited. Any other
		// state leaves both the icon and the flag unchanged.
		if (state == 0) {
			collectView.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.button_favorite_not_selected));
			detail.is_collection = false;
		} else if (state == 1) {
			collectView.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.button_favorite_selected));
			detail.is_collection = true;
		}
	}

	@Override
	public final void onFailure(ResultStatus status, int code) {
		// The icon and flag stay as they were, so the screen keeps showing the previous favorite
		// state.
		activity.showError("失败", status, code);
	}
}
