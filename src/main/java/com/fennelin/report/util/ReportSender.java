/*
 * Uploads the reports listed in the ReportStore reports table, one HTTP POST per report with the
 * saved file as the body. sendPendingReports does nothing without a network. For each report it
 * calls uploadReport up to three times, and on success deletes the table row and the file. A
 * report that fails all three attempts ends the whole pass, leaving it and every later report for
 * the next call. An exception while handling one report is logged and the loop moves on.
 */
package com.fennelin.report.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.fennelin.analysis.model.PendingReport;
import com.fennelin.report.store.ReportStore;

public class ReportSender
{

	private static final String TAG = ReportSender.class.getName();

	/**
	 * 发送存在本地的报告
	 */
	public static void sendPendingReports(Context context)
	{
		if (SdkUtils.isNetworkAvailable(context))
		{
			List<PendingReport> list = new ReportStore(context).getReports();
			// 如果没列表，则返回
			if (list == null)
			{
				return;
			}
			for (PendingReport report : list) // 遍历报告逐个上传，上传成功则删除记录和文件，多次失败则停止发送。
			{
				try
				{
					// 最多上传3次
					int retryCount = 0;
					// A report gets at most three attempts with two 5-second pauses: retryCount goes 0, 1, 2,
					// and the third failure returns.
					while (!uploadReport(context, report.getUrl(), report.getPath(), report.getType()))
					{
						// 已经尝试3次，不再尝试上传
						if (retryCount == 2)
						{
							return;
						}
						retryCount++;
						try
						{
							// 5秒发送一次
							Thread.sleep(5000L);
						} catch (InterruptedException e)
						{
							// An interrupted sleep is logged and the next attempt starts without
							// the pause.
							SdkUtils.logError(TAG + "-sleep", "", e);
						}
					}
					// 上传成功，删除数据库记录和文件
					new ReportStore(context).execSql("delete from reports where id = " + report.getId());
					// The row id is the report's save time. A missing file also counts as success,
					// so its row is dropped as well.
					File file = new File(report.getPath());
					// The delete result is not checked, and the row is already gone, so a file
					// left on disk is not picked up again.
					file.delete();
					SdkUtils.logDebug(TAG + "-sendReport", "code:report_type = " + report.getType() + " , report "
							+ report.getPath() + " delete successful!");
				} catch (Exception e)
				{
					SdkUtils.logError(TAG + "-sendReport", "", e);
				}
			}
		}
	}

	/**
	 * 往服务器发送文件数据
	 * 
	 * @param context
	 * @param httpUrl
	 * @param path
	 * @param type
	 * @return 发送成功或文件不存在时为true
	 */
	private static boolean uploadReport(Context context, String httpUrl, String path, int type)
	{
		boolean isSendSucuess = false;
		// Success means HTTP 200 or a missing file. No network, any other status and any exception
		// from the request all return false, which makes the caller retry.
		if (!SdkUtils.isNetworkAvailable(context))
		{
			SdkUtils.logErrorMessage(TAG + "-sendFile2Server", "No available Network");
			return isSendSucuess;
		}

		HttpPost httppost = new HttpPost(httpUrl);

		// A null or empty path sends the POST with no body.
		if (path != null && !path.equals("")) // 如果有文件
		{
			File file = new File(path);

			if (!file.exists())
			{
				SdkUtils.logErrorMessage(TAG + "  type = " + type + "  -sendFile2Server", file.getPath() + "  file not exist");
				isSendSucuess = true;
				return isSendSucuess;

			}
			FileEntity se = new FileEntity(file, "binary/octet-stream");
			httppost.setEntity(se);

		}

		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting times out after 30 s and reading after 20 s, so one attempt can block for
			// roughly that long before returning false.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);// 请求超时

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			// 2. 发送数据
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			// 判断请求是否成功
			if (statusCode == HttpStatus.SC_OK)
			{
				SdkUtils.logDebug(TAG + "-sendFile2Server", "Send Successed!  type = " + type + " , url = " + httpUrl);
				isSendSucuess = true;
			} else
			{
				SdkUtils.logDebug(TAG + "-sendFile2Server", "report submition failed, Statas code = " + statusCode + " , type = "
						+ type + " , url = " + httpUrl);
			}

		} catch (ClientProtocolException e)
		{
			SdkUtils.logDebug(TAG + "-sendFile2Server", "report submition failed");
		} catch (IOException e)
		{
			SdkUtils.logDebug(TAG + "-sendFile2Server", "report submition failed");
		} catch (IllegalStateException e)
		{
			SdkUtils.logDebug(TAG + "-sendFile2Server", "report submition failed");
		} catch (Exception e)
		{
			SdkUtils.logDebug(TAG + "-sendFile2Server", "report submition failed");
		}

		return isSendSucuess;
	}
}
