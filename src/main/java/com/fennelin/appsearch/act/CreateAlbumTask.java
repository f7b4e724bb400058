/*
 * Creates a new album from the activity's chosen apps and description. doInBackground builds a
 * JSON request and sends it through AlbumClient. onPostExecute then either reports success or
 * shows an error. On success it hides the keyboard, shows a toast, records a share statistic and
 * opens the home screen with auto-refresh; on failure it shows the HTTP status and the result
 * code. The api field is set in the background step and read afterwards, so onPostExecute depends
 * on requestAlbum having run.
 */
package com.fennelin.appsearch.act;

import android.content.Context;

import com.fennelin.appsearch.bean.AlbumApp;
import com.fennelin.appsearch.bean.AlbumResult;
import com.fennelin.appsearch.task.LoadingTask;
import com.fennelin.appsearch.net.AlbumClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.usercenter.UserStatsManager;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.KeyboardUtil;
import com.fennelin.appsearch.util.ResultCode;

import org.json.JSONArray;
import org.json.JSONObject;

final class CreateAlbumTask extends LoadingTask {
	final CreateAlbumEditCoverAct activity;

	public CreateAlbumTask(CreateAlbumEditCoverAct activity, String desc, Context context) {
		super(context);
		this.activity = activity;
		this.desc = desc ;
	}

	private AlbumClient api;
	private String desc;

	/**
	 * Album name, channel, template and background are sent as fixed empty or zero values; only
	 * the description and the app list come from the activity.
	 */
	private AlbumResult requestAlbum() {
		api = new AlbumClient(activity);
		AlbumResult albumResult = null;
		try {
			JSONObject newAlbum = new JSONObject();
			newAlbum.put("albumName", "");
			newAlbum.put("channelId", 0);
			newAlbum.put("templateId", 0);
			newAlbum.put("backgroundId", 0);
			newAlbum.put("desc", desc);

			JSONArray apps = new JSONArray();
			for (int i = 0; i < activity.apps.size(); i++) {
				AlbumApp albumApp = activity.apps.get(i);
				JSONObject app = new JSONObject();
				app.put("name", albumApp.appInfo.appName);
				app.put("pkg", albumApp.appInfo.packageName);
				app.put("path", albumApp.appInfo.publicSourceDir);
				app.put("installDate", albumApp.appInfo.firstInstallTime);
				app.put("intro", albumApp.desc);
				app.put("resType", 0);
				// Only the first five apps get flag 1. With seven apps, indices 0 to 4 send 1 and
				// indices 5 and 6 send 0.
				app.put("flag", i < 5 ? 1 : 0);
				apps.put(app);
			}
			newAlbum.put("apps", apps);
			albumResult = api.createAlbum(newAlbum);
		} catch (Exception e) {
		}
		// Any exception while building or sending the request is dropped and null is returned.
		// onPostExecute then takes the failure branch and reports ResultCode.Error.code.
		return albumResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestAlbum();
	}

	@Override
	protected final void onPostExecute(Object result) {
		AlbumResult albumResult = (AlbumResult) result;
		super.onPostExecute(albumResult);
		// Success needs all three checks: an OK HTTP status, a non-null result and an OK result
		// status.
		if (api.httpClient.status == ResultStatus.OK && 
				albumResult != null && ResultCode.isOk(albumResult.status)) {
			KeyboardUtil.hideKeyboard(activity);
			activity.showToast("分享成功！");
			// 记录用户动作统计[分享]
			UserStatsManager.recordShare(activity);
			IntentUtil.openHomeAutoRefresh(activity, CreateAlbumEditCoverAct.class.getSimpleName(),true);
		} else {
			activity.showError("创建失败", api.httpClient.status,
					albumResult != null ? albumResult.status : ResultCode.Error.code);
		}
	}
}
