package com.fennelin.appsearch.download;

/**
 * Listener for download events; every event but onCancelled names the task by url.
 */
public interface DownloadCallback{
	/** called when a cancelled task stops */
	public void onCancelled();
	/** called when a queued task starts downloading */
	public void onPrepare(String url, String name);
	/** called when some "progress" event occurred in downloading */
	public void onProgress(String url, String name, int downloaded, int total);
	/** called when downloading task successfully finished */
	public void onFinish(String url, String filePath);
	/** called when downloading task failed */
	public void onFail(String url, String name);
}
