/*
 * Checks in the background whether the server offers a newer build and shows UpgradeDialog for it
 * back on the UI thread. doInBackground fetches JSON from the "updateAddr" config value and
 * compares its versionCode with the installed package's versionCode. onPostExecute shows the
 * dialog only for a non-null Version marked newer. A non-200 reply or a code that isn't higher
 * returns a Version left untouched here, and any exception returns null.
 */
package com.fennelin.appsearch.service;

import android.app.Service;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.fennelin.appsearch.bean.Version;
import com.fennelin.appsearch.config.PropertiesConfig;
import com.fennelin.appsearch.dialog.UpgradeDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

final class UpdateCheckTask extends AsyncTask {
	public UpdateCheckTask(Service service){
		this.service = service;
	}
	private Service service;
	
	private Version checkVersion() {
		String url = PropertiesConfig.getInstance().getString("updateAddr");
		HttpClient client = new DefaultHttpClient();
		Version version;
		try {
			version = new Version();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {

				String jsonString = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				// A top-level JSON value that isn't an object fails this cast; the
				// ClassCastException is caught below and the check returns null.
				JSONObject object = (JSONObject) new JSONTokener(jsonString)
						.nextValue();
				// optInt falls back to 0 when versionCode is missing, so such a reply never
				// exceeds a positive installed code.
				int code = object.optInt("versionCode", 0);
				String versionName = object.optString("versionName");
				String appName = object.optString("appName");
				String desc = object.optString("desc");
				String fileName = object.optString("fileName");
				String downloadUrl = object.optString("downloadUrl");
				PackageInfo pi = service.getPackageManager().getPackageInfo(
						service.getPackageName(), 0);
				// Only a strictly greater code counts: with 12 installed, a server code of 13
				// fills the Version, while 12 leaves it untouched.
				if (code > pi.versionCode) {
					version.newer = true;
					version.versionCode = code;
					version.versionName = versionName;
					version.name = appName;
					version.desc = desc;
					version.fileName = fileName;
					version.downloadUrl = downloadUrl;
					Log.i("UPDATE", "found newer version");

				} // end.if

			} // end.if

		} // end.try
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return version;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return checkVersion();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// result is what doInBackground returned: null after an error, otherwise a Version.
		Version version = (Version) result;
		if (version != null && version.newer)
			new UpgradeDialog(service, version).show();
	}
}
