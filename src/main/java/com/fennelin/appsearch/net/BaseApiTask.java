/*
 * Base for request tasks. Each task gets its own ApiClient2, so status is per task, and execute
 * returns an Integer result.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

public abstract class BaseApiTask {

	protected Context context;
	public ApiClient2 client;

	public BaseApiTask(Context context) {
		this.context = context;
		client = new ApiClient2(context);
	}
	
	public abstract Integer execute();
}
