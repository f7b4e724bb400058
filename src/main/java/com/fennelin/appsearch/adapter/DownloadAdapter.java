/*
 * Feeds download tasks to the download management list, leaving each row's drawing and listeners
 * to a DownloadItemHolder that is given the adapter itself. Alongside the list, the adapter holds
 * the caller's selected and pending id sets, its own expanded id set, the DAO, the owning fragment
 * and the settings.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.download.DownloadDao;
import com.fennelin.appsearch.download.DownloadInfo;
import com.fennelin.appsearch.fragment.DownloadManageFragment;
import com.fennelin.appsearch.util.SettingPrefs;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DownloadAdapter extends BaseListAdapter<DownloadInfo> {

	/**
	 * pendingIds and selectedIds are the caller's own sets, stored by reference, so each side sees
	 * the other's changes.
	 */
	Set<Integer> pendingIds;
	Set<Integer> selectedIds;
	DownloadDao downloadDao;
	DownloadManageFragment fragment;
	SettingPrefs settingPrefs;
	Set<Integer> expandedIds;

	public DownloadAdapter(Context context, List<DownloadInfo> list, Set<Integer> selectedIds, Set<Integer> pendingIds,
			DownloadDao downloadDao, DownloadManageFragment fragment) {
		super(context, list);
		this.selectedIds = selectedIds;
		this.pendingIds = pendingIds;
		this.downloadDao = downloadDao;
		this.fragment = fragment;
		// expandedIds always starts empty for each adapter.
		expandedIds = new HashSet<Integer>();
		settingPrefs = new SettingPrefs(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo task = getItem(position);
		DownloadItemHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.download_one_app, null);
			holder = new DownloadItemHolder(this, convertView, task);
			convertView.setTag(holder);
			// Listeners are bound only once, when the row is created; reused rows keep them.
			holder.bindListeners();
		} else {
			holder = (DownloadItemHolder) convertView.getTag();
			// A recycled row only swaps its task; updateView then redraws the row for the new
			// item.
			holder.task = task;
		}

		holder.updateView();
		return convertView;
	}
}
