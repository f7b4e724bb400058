/*
 * Adds nothing to BaseActivity yet; onCreate only calls through, so subclasses still get the exit
 * receiver.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;

import com.fennelin.appsearch.BaseActivity;

/**
 * Base of the plain screens that are left through the nav bar's return button.
 */
public class BackAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
