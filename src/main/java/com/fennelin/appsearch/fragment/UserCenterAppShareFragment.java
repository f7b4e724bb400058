/*
 * Lists the apps that the user given by the esuid argument has shared, using a load task that runs
 * while the list is empty. The list survives recreation through the saved state. Tapping a row
 * opens that app's page. The row button launches the app when its label is the "open" string and
 * otherwise confirms a download. All load paths go through the single loadTask field, which
 * onDestroy cancels.
 */
package com.fennelin.appsearch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.LocalShareAppAdapter;
import com.fennelin.appsearch.bean.LocalAppShareResponse.LocalShareApp;
import com.fennelin.appsearch.task.DownloadDialogHelper;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.util.ArrayList;

public class UserCenterAppShareFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, LoadMoreListener {

	FennelinPullToRefreshListView listView;
	LocalShareAppAdapter adapter;
	/** 分享的应用程序 */
	private ArrayList<LocalShareApp> shareApps;

	long esuid;
	/**
	 * -1 means nothing is loaded yet. After a restore it holds the id of the last item; for saved
	 * ids 10, 11, 12 it becomes 12.
	 */
	long lastAppId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be present and contain esuid, or this line throws.
		esuid = getArguments().getLong("esuid");
		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked")
			ArrayList<LocalShareApp> apps = (ArrayList<LocalShareApp>) savedInstanceState
					.getSerializable("shareAppsKey");
			if (apps != null && !apps.isEmpty()) {
				shareApps = apps;
				lastAppId = apps.get(apps.size() - 1).id;
			}
		}
		// Makes sure the list is non-null before onCreateView passes it to the adapter.
		if (shareApps == null) {
			shareApps = new ArrayList<LocalShareApp>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.user_center_app_share, container,
				false);

		listView = (FennelinPullToRefreshListView) view
				.findViewById(R.id.share_app_lv);

		adapter = new LocalShareAppAdapter(getActivity(), shareApps, this);
		listView.a(adapter);
		listView.a((OnItemClickListener) this);
		listView.setLoadMoreListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loads only when no rows are held and no load is in progress, for example on first
		// creation or after a restore that had no rows.
		if (shareApps.isEmpty() && !isTaskRunning(loadTask)) {
			listView.footerView.setState(2);
			loadTask = new AppShareLoadTask(this);
			loadTask.executeParallel(new String[0]);
		}
	}

	private AppShareLoadTask loadTask;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LocalShareApp item = (LocalShareApp) parent
				.getItemAtPosition(position);
		// The app id is passed as a string.
		IntentUtil.openEcoApp(item.name, item.id + "", getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTask(loadTask);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.btn_share:
			// The position comes from an Integer tag on the button and is checked against the
			// adapter's count before use.
			int position = (Integer) v.getTag(R.id.position);
			LocalShareApp app = null;
			if (position < adapter.getCount()) {
				app = adapter.getItems().get(position);
				// The button's visible label decides the action, so the adapter's label text
				// steers launch versus download.
				if(((TextView) v).getText().equals(getString(R.string.open))){
					IntentUtil.launchPackage(app.pkg, getActivity(), "uc");
				} else {
					// With no download URL a toast is shown and nothing starts.
					if (TextUtils.isEmpty(app.downloadUrl)) {
						showToast("下载地址有误");
						break;
					}
					// The icon is looked up in the button's direct parent, so the button must sit
					// in the same row layout as R.id.icon.
					View row = (View) v.getParent();
					ImageView iconView = (ImageView) row.findViewById(R.id.icon);
					DownloadDialogHelper downloadDialogHelper = new DownloadDialogHelper(getActivity(),
							iconView);
					downloadDialogHelper.confirmAndDownload(app.icon,
							app.downloadUrl, app.name,
							app.id + "");
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on every resume, so whatever the adapter reads while binding is read
		// again.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same list that onCreate reads back under this key.
		outState.putSerializable("shareAppsKey", shareApps);
	}

	@Override
	public final void onRetry() {
		if (!isTaskRunning(loadTask)) {
			loadTask = new AppShareLoadTask(this);
			loadTask.executeParallel(new String[0]);
		}
	}

	@Override
	public final void onRefresh() {
	}
}
