/*
 * Wires the activity's search input for in-page search: a suggestion adapter tied to a
 * SuggestionOverlay, the clear and search icons, a too-long hint popup and an app list listener.
 * It sets no click or editor action on the search icon; picking a suggestion launches that app.
 * The package's Bar* listeners share its fields. BarTextWatcher creates popup lazily, and
 * BarTextWatcher or BarClearClickListener dismisses it.
 */
package com.fennelin.appsearch.view;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.AppSearchAdapter;
import com.fennelin.appsearch.loadmore.SuggestionOverlay;
import com.fennelin.appsearch.service.AppListCallback;
import com.fennelin.appsearch.service.AppListManager;

/**
 * 页面内搜索框，输入过长时弹出提示
 */
public final class SearchBarView {

	AppSearchAdapter adapter;

	Activity activity;

	int layoutId;

	int inputId;
	FennelinAutoCompleteTextView inputText;
	public ImageView pressIcon;
	ImageView clearIcon;
	public SuggestionOverlay overlay;
	private AppListCallback appListListener;
	/**
	 * Stays null until the first input longer than ExtraKeys.maxQueryLength.
	 */
	PopupWindow popup;

	/**
	 * 设置输入框的下拉adapter
	 * */
	public SearchBarView(Activity activity, SuggestionOverlay overlay) {
		// Views are looked up in the whole activity, so its layout must hold these ids. The input
		// must be an FennelinAutoCompleteTextView.
		this.activity = activity;
		inputId = R.id.input;
		layoutId = R.layout.sugitem;
		this.overlay = overlay;
		adapter = new AppSearchAdapter(this.activity, layoutId, this.overlay);

		inputText = (FennelinAutoCompleteTextView) this.activity.findViewById(inputId);
		pressIcon = (ImageView) this.activity.findViewById(R.id.act_search_press_icon_iv);
		clearIcon = (ImageView) this.activity.findViewById(R.id.act_clear_icon_iv);
		// overlay serves both as the adapter's search listener and as the dropdown listener.
		inputText.dropdownListener = this.overlay;
		inputText.setAdapter(adapter);
		clearIcon.setOnClickListener(new BarClearClickListener(this));
		inputText.addTextChangedListener(new BarTextWatcher(this));
		inputText.setOnItemClickListener(new BarItemClickListener(this));
		inputText.setOnFocusChangeListener(new BarFocusListener(this));
		View searchBox = this.activity.findViewById(R.id.search_box);
		searchBox.getViewTreeObserver().addOnGlobalLayoutListener(new BarDropDownWidthListener(this, searchBox));
		// The listener is registered through callWhenLoaded and with the manager, as in SearchBar;
		// release removes only the manager registration.
		appListListener = new BarAppListListener(this);
		AppListManager.callWhenLoaded(appListListener);
		AppListManager.getInstance().addListener(appListListener);
	}

	public void release() {
		AppListManager.getInstance().removeListener(appListListener);
	}

	/**
	 * Returns the input typed as a plain AutoCompleteTextView.
	 */
	public AutoCompleteTextView getInputText() {
		return inputText;
	}
}
