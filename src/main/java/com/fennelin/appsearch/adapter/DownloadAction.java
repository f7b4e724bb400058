/*
 * Names four download actions: install, retry, pause and open.
 */
package com.fennelin.appsearch.adapter;

enum DownloadAction {
	install,
	retry,
	pause,
	open
}
