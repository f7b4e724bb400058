/*
 * Screen that shows the about layout, binds a button to GotoClickListener, and reports pause and
 * resume to AgentCore, as MainActivity does.
 */
package com.fennelin.user.analysis.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.fennelin.appsearch.R;

public class GotoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Button gotoButton = (Button) findViewById(R.style.AppBaseTheme);
		gotoButton.setOnClickListener(new GotoClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Called after super.onPause, matching the onResume call below so the agent sees each
		// pause paired with a resume.
		com.fennelin.agent.AgentCore.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.fennelin.agent.AgentCore.onResume(this);
		
	}

}
