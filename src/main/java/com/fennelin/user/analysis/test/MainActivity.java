/*
 * Test screen for the analytics agent. onCreate binds four buttons to listener classes, shows the
 * OpenUdid hashed ID and its time, and posts a NoopRunnable after 2 seconds. clickCount and
 * eventParams are shared with TrackEventClickListener, which reads and updates them on each click.
 * Any key press opens an exit dialog whose buttons kill the process or do nothing, and pause and
 * resume are reported to AgentCore.
 */
package com.fennelin.user.analysis.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.report.util.OpenUdid;

import java.util.HashMap;

public class MainActivity extends Activity {

	Handler handler = new Handler();
	String logTag = "fennelin_sdk";
	/**
	 * Incremented by TrackEventClickListener after each use, so it numbers that listener's clicks
	 * from 0.
	 */
	int clickCount=0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences("config", 0);
		setContentView(R.layout.act_main);
		TextView  hashedIdView=(TextView) findViewById(R.style.AppTheme);
		TextView  idTimeView=(TextView) findViewById(R.style.com_sina_weibo_sdk_loginview_default_style);
		
		Button trackEventButton = (Button) findViewById(R.style.AppBaseTheme);
		Button logButton = (Button) findViewById(R.style.com_sina_weibo_sdk_loginview_silver_style);
		Button emptyButton = (Button) findViewById(R.style.home_page_margin);
		Button loopLogButton = (Button) findViewById(R.style.label_txt);
		
		trackEventButton.setOnClickListener(new TrackEventClickListener(this));
		logButton.setOnClickListener(new LogClickListener(this));
		emptyButton.setOnClickListener(new EmptyClickListener(this));
		loopLogButton.setOnClickListener(new LoopLogClickListener(this));
		// Hashed with "fennelin.com", a different string from the "com.fennelin" used in
		// DeviceInfo.
		hashedIdView.setText(OpenUdid.getHashedId("fennelin.com"));
		idTimeView.setText(String.valueOf(OpenUdid.getOpenUdidTime()));
		
		// The posted task runs on this activity's thread 2000 ms later.
		handler.postDelayed(new NoopRunnable(this), 2000);
	}


	/**
	 * Cleared and refilled on each track-event click, so it holds one entry when submitted.
	 */
	final HashMap<String, String> eventParams = new HashMap<String, String>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Built on every key-down of any key; the event is still passed to super, so the default
		// key handling also runs.
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("你确定退出统计sdk平台吗？");
		builder.setPositiveButton("确定", new KillProcessClickListener(this));
		builder.setNegativeButton("取消", new CancelClickListener(this));
		builder.show();
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Called after super.onPause, matching the onResume call below.
		com.fennelin.agent.AgentCore.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.fennelin.agent.AgentCore.onResume(this);
	}

}
