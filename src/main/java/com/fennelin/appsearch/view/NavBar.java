/*
 * Binds an activity's navigation bar. It sets the title text, makes the return button finish the
 * activity, and makes the home button call IntentUtil.openHome. The activity's content view must
 * already contain return_btn, home_btn and nav_txt, because the constructor calls methods on each
 * view it finds.
 */
package com.fennelin.appsearch.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.util.IntentUtil;

/**
 * 页面导航栏支持
 * 
 * 
 */
public final class NavBar implements View.OnClickListener {

	Activity activity;
	private View homeButton;
	private View divider;

	public NavBar(Activity activity, int titleId) {
		this(activity, activity.getString(titleId));
	}

	public NavBar(Activity activity, String title) {
		this.activity = activity;
		activity.findViewById(R.id.return_btn).setOnClickListener(this);
		homeButton = activity.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		// The home button stays hidden until showHomeButton is called.
		homeButton.setVisibility(View.GONE);
		// divider is only stored and handed out by getDivider; a layout without R.id.line leaves
		// it null.
		divider = activity.findViewById(R.id.line);
		((TextView) activity.findViewById(R.id.nav_txt)).setText(title);
	}

	public final void showHomeButton() {
		homeButton.setVisibility(View.VISIBLE);
	}

	public final View getDivider() {
		return divider;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_btn: {
			activity.finish();
			break;
		}
		case R.id.home_btn: {
			IntentUtil.openHome(activity, "");
			break;
		} // end.case
		} // end.switch
	} // end.onClick

}
