/*
 * On each click, sends a sequence of test calls to AgentCore, all with the application context, in
 * a fixed order: a behavior value, an event end, two event begins, and a behavior map.
 */
package com.fennelin.user.analysis.test;

import android.view.View;

import com.fennelin.agent.AgentCore;

import java.util.HashMap;
import java.util.Map;

final class LogClickListener implements View.OnClickListener {
	final MainActivity activity;
    LogClickListener(MainActivity act) {
    	this.activity = act;
    }
    public final void onClick(View v) {
    	AgentCore.submitBehaviorValue(activity.getApplicationContext(), "MainActivity.onCreate", "初始化");
    	
    	// The end is sent before any begin, under a different event name from the begins below.
    	AgentCore.onEventEnd(activity.getApplicationContext(), "onEventEnd", "初始化");
    	AgentCore.onEventBegin(activity.getApplicationContext(), "MainActivity.onCreate", "初始化");
    	// Two fixed entries, "001" and "002", sent below as the behavior map.
    	Map<String, String> data = new HashMap<String, String>();
    	data.put("001", "value001");
        data.put("002", "value002");
        // A second begin for the same event name as above, sent just before the map.
        AgentCore.onEventBegin(activity.getApplicationContext(), "MainActivity.onCreate", "初始化");
        AgentCore.submitBehaviorMap(activity.getApplicationContext(), "MainActivity.onCreate", data);
    }
}
