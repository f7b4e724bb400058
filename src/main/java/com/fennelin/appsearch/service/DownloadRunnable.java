/*
 * Downloads one file over HTTP GET and saves it, then hands the saved path to
 * DownloadService.installApk. The file goes to a fixed folder on external storage, or to the app
 * cache directory when external storage isn't mounted. Progress goes to service.updateProgress
 * through a 2000 ms throttle. A non-200 status or any exception goes to notifyFailure. cancel()
 * may come from another thread: run checks the flag before the request, after the response, on
 * every buffer and after the copy, and returns without installApk or notifyFailure once it sees
 * it.
 */
package com.fennelin.appsearch.service;

import android.os.Environment;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 真正启动下载操作的Runnable
 */
final class DownloadRunnable implements Runnable {
	String url;
	String fileName;
	final DownloadService service;

	/**
	 * Written by cancel() and read by run(); volatile so a cancel from another thread is seen by
	 * the running copy loop.
	 */
	volatile boolean cancelled;

	private long lastProgressTime = 0;

	DownloadRunnable(DownloadService service, String url, String fileName) {
		this.service = service;

		cancelled = false;
		lastProgressTime = 0;
		// 保存下载路径
		this.url = url;
		this.fileName = fileName;
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		if (!cancelled) {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse response = client.execute(get);
				int status = response.getStatusLine().getStatusCode();
				// A cancel that arrives while the request is in flight ends the run here, before
				// any file is created.
				if (cancelled) {
					return;
				}

				if (status == 200) {
					HttpEntity entity = response.getEntity();
					// HttpEntity reports a negative length when it is unknown; reportProgress then
					// forwards nothing, because total >= progress fails for every progress of 0 or
					// more.
					long total = entity.getContentLength();
					reportProgress(0, total);
					BufferedInputStream input = new BufferedInputStream(
							entity.getContent());

					String savePath;
					if (StorageUtil.isExternalStorageMounted()) {
						savePath = new StringBuilder(
								Environment.getExternalStorageDirectory()
										.getPath()).append("/fennelin_appsearch/breakpointapk/")
								.toString();
					} else {
						savePath = SApplication.getInstance().getCacheDir()
								.getAbsolutePath();
					}
					File saveDir = new File(savePath);
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					// Only the last path segment of fileName is used, e.g. "dl/app.apk" gives
					// "app.apk"; a name without a separator is kept whole because lastIndexOf
					// returns -1 and -1 + 1 is 0.
					savePath = savePath
							+ File.separator
							+ fileName.substring(fileName
									.lastIndexOf(File.separator) + 1);

					BufferedOutputStream output = new BufferedOutputStream(
							new FileOutputStream(savePath));

					int totalRead = 0;

					byte[] buffer = new byte[4096];
					// The flag is checked after each read, so a cancel stops the copy within one
					// 4096-byte buffer, and the chunk read at that moment isn't written.
					for (int read; (read = input.read(buffer)) != -1 && !cancelled;) {
						if (read > 0) {
							totalRead += read;
							output.write(buffer, 0, read);
							reportProgress(totalRead, total);
						}
					}
					output.flush();

					input.close();

					output.close();

					// Both streams are closed before this check, so a cancelled copy still
					// releases them; only a finished copy reaches installApk.
					if (cancelled) {
						return;
					}
					
					service.installApk(url, savePath);
				} else {
					service.notifyFailure(url,fileName);
				}
			} catch (Exception e) {
				service.notifyFailure(url,fileName);
				return;
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Forwards at most one report per 2000 ms and drops any report whose progress exceeds total;
	 * e.g. after a report at 0 ms, one at 1500 ms is dropped and one at 2100 ms is sent, so the
	 * final count is skipped when it lands inside that window.
	 */
	private void reportProgress(long progress, long total) {
		long time = System.currentTimeMillis();
		if (time - lastProgressTime > 2000 && total >= progress) {
			service.updateProgress(url, fileName, progress, total);
			lastProgressTime = time;
		}

	}
}
