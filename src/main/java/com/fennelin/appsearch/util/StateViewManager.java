/*
 * Shows and hides the no-result message and the load-failure panel with its clickable reload view,
 * both held in ViewStubs until first shown. A show call inflates the stub unless the activity's
 * own panel is the cached layout; hide calls touch only the cached layout and do nothing before
 * the first show.
 */
package com.fennelin.appsearch.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.appsearch.R;

/**
 * 管理页面的各个显示状态，如无数据状态、失败状态
 * 
 */
public final class StateViewManager {

	/**
	 * One shared instance. The cached layouts belong to the activity whose stubs were inflated
	 * last; another activity inflates its own stubs.
	 */
	private static final StateViewManager instance = new StateViewManager();
	private RelativeLayout noResultLayout;	// 无结果提示
	private RelativeLayout loadFailLayout;	// 加载失败提示
	private TextView noResultText; // 无结果时提示语

	public static StateViewManager getInstance() {
		return instance;
	}
	
	public void setNoResultVisibility(Activity activity, int visibility) {
		if (visibility == View.VISIBLE) {
			// A fresh activity returns null here, which differs from the cached layout, so its own
			// stub is inflated.
			if (noResultLayout == null || activity.findViewById(R.id.no_result) != noResultLayout) {
				ViewStub stub = (ViewStub) activity
						.findViewById(R.id.no_result_viewstub);
				// The inflated layout keeps the visibility its XML declares; setVisibility is
				// called only on reuse.
				stub.inflate();
				noResultLayout = (RelativeLayout) activity
						.findViewById(R.id.no_result);
				noResultText = (TextView) activity
						.findViewById(R.id.no_result_txt);
			} else {
				noResultLayout.setVisibility(visibility);
			}
			noResultText.setText(R.string.not_found);
		} else {
			if (noResultLayout != null) {
				noResultLayout.setVisibility(visibility);
			}
		}
	}

	public void setLoadFailVisibility(Activity activity,
			View.OnClickListener onClickListener, int visibility) {
		if (visibility == View.VISIBLE) {
			if (loadFailLayout == null || activity.findViewById(R.id.fail_and_reload) != loadFailLayout) {
				ViewStub stub = (ViewStub) activity
						.findViewById(R.id.load_time_out_viewstub);
				stub.inflate();
				loadFailLayout = (RelativeLayout) activity
						.findViewById(R.id.fail_and_reload);
				View rl = activity.findViewById(R.id.loading_reloading);
				// The listener is attached only at inflation; later show calls in the same
				// activity keep the first listener.
				rl.setOnClickListener(onClickListener);
			} else {
				loadFailLayout.setVisibility(visibility);
			}
		} else {
			if (loadFailLayout != null) {
				loadFailLayout.setVisibility(visibility);
			}
		}
	}
}
