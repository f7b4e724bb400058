/*
 * AsyncTask base whose executeParallel runs tasks on the shared thread pool on versions after
 * GINGERBREAD_MR1, where plain execute queues them one at a time; older versions use execute.
 */
package com.fennelin.appsearch.util;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 
 * @param <Params> 启动参数
 * @param <Progress> 进度类型
 * @param <Result> 返回结果类型
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	public final AsyncTask<Params, Progress, Result> executeParallel(
			Params... params) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			return super.execute(params);
		}
	}

}
