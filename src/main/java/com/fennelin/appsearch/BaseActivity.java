/*
 * Shared base for the app's screens. onCreate gives each screen an ExitReceiver and onDestroy
 * unregisters it, and onResume records the screen in lastActivity. A call to exitApp on any
 * receiver finishes every screen still registered, the caller's own included.
 */
package com.fennelin.appsearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ResultCode;

/**
 * Base of the app's screens: toasts, task helpers, the last resumed screen and the exit broadcast.
 */
public class BaseActivity extends FragmentActivity {
	/** The screen resumed last; read before super.onResume it is the previous screen. */
	public static Activity lastActivity;
	/**
	 * After an exit broadcast the receiver has already unregistered itself, so the call in
	 * onDestroy finds it no longer registered.
	 */
	private ExitReceiver exitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exitReceiver = new ExitReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
	}

	public final void showToast(String msg) {
		// isFinishing keeps a late result, such as a task ending after the user left, from
		// toasting over a closing screen.
		if (!isFinishing())
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A non-OK status shows its own message. OK or a null status shows the text for code.
	 */
	public final void showError(String prefix, ResultStatus status, int code) {
		// Example: prefix "Load failed" and a non-OK status give "Load failed," then
		// status.message, with no space after the comma.
		if (status != null && status != ResultStatus.OK)
			showToast(prefix + "," + status.message);
		else
			showToast(prefix + "," + ResultCode.getMessageByCode(code));
	}

	/**
	 * Pending counts as running, so a created but not yet started task also blocks a new one.
	 */
	protected static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
		// Only FINISHED counts as done, so a cancelled task whose background work has not returned
		// still reports true.
		return (task != null) && (task.getStatus() != AsyncTask.Status.FINISHED);
	}

	/**
	 * Cancels any unfinished task with interruption. A null or finished task is ignored.
	 */
	protected static void cancelTask(AsyncTask<?, ?, ?> task) {
		if ((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED))
			task.cancel(true);
	}

	/**
	 * Registered by every screen; exitApp broadcasts the exit and each registered screen finishes.
	 */
	public static class ExitReceiver extends BroadcastReceiver {
		/**
		 * Local broadcasts stay inside this process, so only this app's registered screens get the
		 * exit action.
		 */
		private static final String ACTION_EXIT = "com.fennelin.appsearch.ACTION_EXIT";
		private final Activity activity;

		public ExitReceiver(Activity activity) {
			this.activity = activity;
			LocalBroadcastManager.getInstance(activity).registerReceiver(this, new IntentFilter(ACTION_EXIT));
		}

		public final void exitApp() {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ACTION_EXIT));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means a second exit broadcast cannot call finish again on the
			// same screen.
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
			activity.finish();
		}
	}
}
