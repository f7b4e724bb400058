package com.fennelin.appsearch.download;

/**
 * Listener for download events; every event but onStart names the task by url and appId.
 */
public interface DownloadCallback{
	/** called when downloading starts */
	public void onStart();
	/** called when a new download task queued */
	public void onPrepare(String url, String appId);
	/** called when some "progress" event occurred in downloading */
	public void onProgress(String url, String appId, int downloaded, int total);
	/** called when downloading task successfully finished */
	public void onFinish(String url, String appId);
	/** called when downloading task failed */
	public void onFail(String url, String appId);
}
