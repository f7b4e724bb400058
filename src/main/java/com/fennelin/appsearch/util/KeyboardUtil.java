/*
 * Shows or hides the soft keyboard through the InputMethodManager system service.
 */
package com.fennelin.appsearch.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入软键盘工具类
 */
public final class KeyboardUtil {
    
	public static void hideKeyboard(Activity activity) {
		View v = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing happens.
		if (v != null) {
			v.clearFocus();
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	public static void showKeyboard(EditText editText, Context context) {
		// Focus comes first so that the input method binds to this field before the show requests.
		editText.requestFocus();
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

}
