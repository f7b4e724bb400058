/*
 * Each click submits fifty behavior values in a row, labelled 初始化0 through 初始化49, all under
 * "MainActivity.onClick".
 */
package com.fennelin.user.analysis.test;

import android.view.View;

import com.fennelin.agent.AgentCore;

final class LoopLogClickListener implements View.OnClickListener {
	final MainActivity activity;
	LoopLogClickListener(MainActivity act) {
		this.activity = act;
	}
	public final void onClick(View v) {
		for(int i = 0; i < 50; i++){
			AgentCore.submitBehaviorValue(activity.getApplicationContext(), "MainActivity.onClick", "初始化"+i);
		}	
	}
}
