/*
 * Wires the search input found in a given root view: a suggestion adapter, the clear and search
 * icons, text, focus and item listeners, and an app list listener. Tapping the search icon or an
 * editor action sends the text to SearchActivity under the "query" extra and reports an analytics
 * event. The helper listeners in this package read the package-private fields set here. Call
 * release when the bar goes away, so the manager stops holding the listener.
 */
package com.fennelin.appsearch.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.SearchActivity;
import com.fennelin.appsearch.adapter.AppSearchAdapter;
import com.fennelin.appsearch.service.AppListCallback;
import com.fennelin.appsearch.service.AppListManager;
import com.fennelin.appsearch.util.ExtraKeys;
import com.umeng.analytics.MobclickAgent;

public final class SearchBar implements android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener {

	AppSearchAdapter adapter;

	Activity activity;
	int layoutId;

	int inputId;
	private View rootView;
	AutoCompleteTextView inputText;
	public ImageView pressIcon;
	ImageView clearIcon;
	private AppListCallback appListListener;

	/**
	 * 设置输入框的下拉adapter
	 * */
	public SearchBar(Activity activity, View rootView) {
		this.rootView = rootView;
		this.activity = activity;
		inputId = R.id.input;
		layoutId = R.layout.sugitem;
		// The adapter gets null in place of the overlay that SearchBarView passes.
		adapter = new AppSearchAdapter(this.activity, layoutId, null);

		// Views are looked up in rootView, so it must hold these ids, and the input must be an
		// AutoCompleteTextView.
		inputText = (AutoCompleteTextView) this.rootView.findViewById(inputId);
		pressIcon = (ImageView) this.rootView.findViewById(R.id.act_search_press_icon_iv);
		clearIcon = (ImageView) this.rootView.findViewById(R.id.act_clear_icon_iv);
		inputText.setAdapter(adapter);
		pressIcon.setOnClickListener(this);

		clearIcon.setOnClickListener(new ClearClickListener(this));
		inputText.addTextChangedListener(new SearchTextWatcher(this));
		inputText.setOnItemClickListener(new SugItemClickListener(this));

		inputText.setOnFocusChangeListener(new SearchFocusListener(this));

		inputText.setOnEditorActionListener(this);
		View searchBox = this.rootView.findViewById(R.id.search_box);
		// The dropdown width is set once, when the search box first has its laid-out width.
		searchBox.getViewTreeObserver().addOnGlobalLayoutListener(new DropDownWidthListener(this, searchBox));

		appListListener = new AppListListener(this);
		// The app list listener is registered both through callWhenLoaded and as a manager listener.
		// release() only removes the manager listener.
		AppListManager.callWhenLoaded(appListListener);
		AppListManager.getInstance().addListener(appListListener);
	}

	private void submitSearch() {
		try {
			String s = inputText.getText().toString();
			// Empty input sends nothing and reports no event.
			if (s == null || s.length() <= 0)
				return;
			// Long queries are cut to ExtraKeys.maxQueryLength characters. With a limit of 20, a
			// 25-character input sends its first 20.
			if (s.length() > ExtraKeys.maxQueryLength) {
				s = s.substring(0, ExtraKeys.maxQueryLength);
			}
			Intent intent = new Intent(activity, SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("query", s);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			MobclickAgent.onEvent(activity, "search_btn_click");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		AppListManager.getInstance().removeListener(appListListener);
	}

	@Override
	public void onClick(View v) {
		submitSearch();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter comes as key down and key up: only the down submits. Every editor
		// action is consumed.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			submitSearch();
		}
		return true;
	}
}
