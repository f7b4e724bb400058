/*
 * Adds the text fields a suggestion filter matches against to an installed app's AppInfo fields.
 */
package com.fennelin.appsearch.bean;

/**
 * A search-box suggestion: an installed app with the pinyin of its name.
 */
public class SugAppInfo extends AppInfo {
	public String pinyin;
	public String py;
	// Category text the filter also matches; empty when unknown.
	public String cat = "";
	public int[] pinyinIdx;
	public int idx;
	public String text;
}
