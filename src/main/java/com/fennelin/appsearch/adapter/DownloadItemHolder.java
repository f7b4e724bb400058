/*
 * Binds one download row to a DownloadInfo task and turns taps on it into download-service,
 * install or launch calls. bindListeners routes the row's views to this holder. updateView maps
 * task.state to progress or message text and records an action, which onClick later reads when the
 * option button is tapped. Selection and the expanded options panel are kept in the adapter's
 * selectedIds and expandedIds sets, keyed by task.id, and updateView and the listeners read and
 * write those same sets. Deleting a row removes it from the service, the adapter's sets, the
 * download DAO, disk and the adapter's item list.
 */
package com.fennelin.appsearch.adapter;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.download.DownloadInfo;
import com.fennelin.appsearch.download.DownloadState;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.LogUtil;
import com.fennelin.appsearch.util.NetworkUtil;
import com.fennelin.appsearch.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class DownloadItemHolder implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	final DownloadAdapter adapter;

	/**
	 * Not final: this is the row's current task, read by updateView and every handler, and
	 * updateView may fill in its packageName.
	 */
	DownloadInfo task;

	TextView nameView;

	ImageView iconView;

	View root;

	CheckBox selectBox;

	TextView optionView;

	TextView msgView;

	TextView percentView;

	ProgressBar progressBar;

	View moreOptionView;

	TextView detailView;

	TextView deleteView;

	/**
	 * Set by updateView from task.state and read by onClick for option_txt. Until updateView has
	 * assigned it, it is null, and no branch of the option handler runs.
	 */
	DownloadAction action;

	/**
	 * Looks up all eleven child views once by id, so the row layout must contain every id;
	 * bindListeners would throw on a missing root, option, delete, detail or checkbox view.
	 */
	public DownloadItemHolder(DownloadAdapter adapter, View convertView,
			DownloadInfo task) {
		this.adapter = adapter;
		this.task = task;
		root = convertView.findViewById(R.id.download_info);
		selectBox = (CheckBox) convertView.findViewById(R.id.select_this);
		nameView = (TextView) convertView.findViewById(R.id.app_name);
		iconView = (ImageView) convertView.findViewById(R.id.icon);
		msgView = (TextView) convertView.findViewById(R.id.download_msg);
		optionView = (TextView) convertView.findViewById(R.id.option_txt);
		percentView = (TextView) convertView.findViewById(R.id.percent);
		progressBar = (ProgressBar) convertView.findViewById(R.id.processBar);
		moreOptionView = convertView.findViewById(R.id.moreOption);
		detailView = (TextView) convertView.findViewById(R.id.detail);
		deleteView = (TextView) convertView.findViewById(R.id.delete);
	}

	/**
	 * Sends row, option, delete and detail taps to onClick and checkbox changes to
	 * onCheckedChanged; moreOptionView itself gets no listener here.
	 */
	final void bindListeners() {
		root.setOnClickListener(this);
		optionView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		detailView.setOnClickListener(this);
		selectBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Resets visibility first because the row may last have shown another state. Then it picks
	 * texts and action by state: running shows percent and progress with pause, prepare shows
	 * waiting with pause, finish shows open or install, and any other state shows retry. An
	 * exception is printed and the remaining steps are skipped.
	 */
	final void updateView() {
		try {
			moreOptionView.setVisibility(View.GONE);
			percentView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			msgView.setVisibility(View.VISIBLE);
			boolean isApkIconLoaded = false;
			if (task.state == DownloadState.Runing.code) {
				// 100L makes the multiply run in long arithmetic, so large byte counts do not
				// overflow. Example: 30 of 120 units downloaded gives 25%; an unknown size gives 0%.
				int percent = task.totalLength > 0 ? (int) (task.downloadedLength * 100L / task.totalLength) : 0;
				percentView.setText(percent + "%");
				progressBar.setProgress(percent);
				optionView.setText(R.string.pause);
				msgView.setVisibility(View.GONE);
				action = DownloadAction.pause;
			} else {
				percentView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				if (task.state == DownloadState.Prepare.code) {
					msgView.setText(R.string.wating);
					optionView.setText(R.string.pause);
					action = DownloadAction.pause;
				} else if (task.state == DownloadState.Finish.code) {
					// A finished task counts as installed only if the downloaded file parses as an
					// APK and that package has a launch intent.
					PackageManager packageManager = adapter.getContext()
							.getPackageManager();
					PackageInfo packageInfo = packageManager
							.getPackageArchiveInfo(task.filePath, 0);
					boolean isInstalled = false;
					if (packageInfo != null) {
						isInstalled = packageManager
								.getLaunchIntentForPackage(packageInfo.packageName) != null;
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						// loadIcon resolves resources through these paths, so both are pointed at
						// the downloaded file before the APK's own icon is loaded.
						appInfo.sourceDir = task.filePath;
						appInfo.publicSourceDir = task.filePath;
						try {
							Drawable apkIcon = appInfo
									.loadIcon(packageManager);
							if (apkIcon != null) {
								iconView.setImageDrawable(apkIcon);
								isApkIconLoaded = true;
							}
						} catch (Exception e) {
							Log.e("ApkIconLoader", e.toString());
						}
					}
					// isInstalled can be true only when packageInfo was non-null. The packageName
					// stored here is what the open action later launches.
					if (isInstalled) {
						task.packageName = packageInfo.packageName;
						optionView.setText(R.string.open);
						msgView.setText(R.string.install_success);
						action = DownloadAction.open;
					} else {
						optionView.setText(R.string.install);
						msgView.setText(R.string.download_success);
						action = DownloadAction.install;
					}
				} else {
					// Any state other than running, prepare or finish offers retry.
					optionView.setText(R.string.retry);
					msgView.setText(R.string.download_fail);
					action = DownloadAction.retry;
				}
			}

			// Selection is keyed by task.id, not list position, so it survives view
			// recycling and removal of other rows.
			boolean isSelected = adapter.selectedIds.contains(task.id);
			selectBox.setChecked(isSelected);
			root.setBackgroundResource(isSelected ? R.color.download_info_selected
					: R.color.pure_white);
			nameView.setText(task.name);

			// The APK icon takes priority. Otherwise the task's saved icon file is used if it
			// exists as a regular file, or else the default drawable, so a rebound row does not
			// keep the previous task's icon.
			if (!isApkIconLoaded) {
				boolean isIconLoaded = false;
				if (task.iconFile != null && task.iconFile.length() > 0) {
					File file = new File(task.iconFile);
					if (file.exists() && file.isFile()) {
						iconView.setImageDrawable(Drawable
								.createFromPath(task.iconFile));
						isIconLoaded = true;
					}
				}

				if (!isIconLoaded) {
					iconView.setImageResource(R.drawable.ic_default);
				}
			}
			// expandedIds remembers which rows were expanded, so the panel hidden at the top is
			// restored when a recycled view is rebound.
			moreOptionView
					.setVisibility(adapter.expandedIds.contains(task.id) ? View.VISIBLE
							: View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps selectedIds in step with the checkbox and refreshes the row background and the
	 * fragment's title and delete button. setChecked in updateView also triggers this when the
	 * checked state changes; because that state was read from selectedIds, the add or remove
	 * changes nothing in the set.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			adapter.selectedIds.add(task.id);
		} else {
			adapter.selectedIds.remove(task.id);
		}
		root.setBackgroundResource(isChecked ? R.color.download_info_selected
				: R.color.pure_white);
		adapter.fragment.updateTitle();
		adapter.fragment.updateDeleteButton(isChecked);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Only an active download is stopped through the service and dropped from pendingIds. Then
		// the id is cleared from selectedIds, the database record is deleted by URL, the task's
		// files are removed, and the task leaves the list before the list and title are refreshed.
		case R.id.delete:
			LogUtil.debugLog("one item delete>>>>>>>>>>>>");
			if (DownloadState.isActive(task.state)) {
				IntentUtil.stopDownloadService(task.url, adapter.getContext());
				adapter.pendingIds.remove(task.id);
			}
			adapter.selectedIds.remove(task.id);
			adapter.downloadDao.deleteDownload(task.url);
			task.deleteFiles();
			adapter.getItems().remove(task);
			adapter.notifyDataSetChanged();
			adapter.fragment.updateTitle();
			MobclickAgent.onEvent(adapter.getContext(), "download_single");
			break;
		case R.id.detail:
			// Opens the app's detail screen using the task name and app id.
			IntentUtil.openEcoApp(task.name, task.appId,
					adapter.getContext());
			break;
		case R.id.download_info:
			// Tapping the row toggles the extra options, and expandedIds is kept in step so updateView
			// can restore the panel.
			moreOptionView.setVisibility(moreOptionView.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			if (moreOptionView.getVisibility() == View.VISIBLE) {
				adapter.expandedIds.add(task.id);
			} else {
				adapter.expandedIds.remove(task.id);
			}
			break;
		case R.id.option_txt:
			try {
				if (action == DownloadAction.open) {
					IntentUtil.launchPackage(task.packageName, adapter.getContext(),
							"download");
				} else if (action == DownloadAction.install) {
					IntentUtil.installApk(task.filePath, adapter.getContext());
					MobclickAgent.onEvent(adapter.getContext(),
							"download_install_click");
				} else if (action == DownloadAction.retry) {
					// On retry, if the setting does not allow downloads on mobile networks and the
					// network type is anything other than 1, a confirmation dialog is shown
					// instead. The break leaves the switch, so in that case the download restarts
					// only through DownloadAgainListener.
					if (!adapter.settingPrefs.isDownloadIn3g()) {
						if (NetworkUtil.getNetworkType(adapter.getContext()) != 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									adapter.getContext());
							builder.setMessage("您正在使用移动网络，确认下载吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确认",
									new DownloadAgainListener(this));
							builder.setNegativeButton("取消",
									new DialogDismissListener(this));
							builder.create().show();
							break;
						}
					}
					IntentUtil.startDownloadService(task.url, task.name,
							task.appId, "", adapter.getContext());
					MobclickAgent
							.onEvent(adapter.getContext(), "download_again");
				} else if (action == DownloadAction.pause) {
					IntentUtil.stopDownloadService(task.url,
							adapter.getContext());
					MobclickAgent.onEvent(adapter.getContext(),
							"download_stop");
				}
			} catch (Exception e) {
				// Any failure in these launch, install or service calls shows a toast and prints
				// the trace instead of propagating out of the click.
				ToastUtil.showToast("操作失败！", adapter.getContext());
				e.printStackTrace();
			}
			break;
		}
	}

}
