/*
 * Holds final references to a tab's tag, page class and arguments. The Bundle is stored as given,
 * not copied, so it can still change.
 */
package com.fennelin.appsearch.bean;

import android.os.Bundle;

/**
 * A pager tab: the fragment class and arguments to build its page.
 */
public final class TabInfo {
	public final String tag;
	public final Class<?> clss;
	public final Bundle args;

	public TabInfo(String tag, Class<?> clss, Bundle args) {
		this.tag = tag;
		this.clss = clss;
		this.args = args;
	}
}
