/*
 * Feedback form whose account field is prefilled from the stored user and whose device field is
 * prefilled with Build.MODEL; submit starts a FeedbackTask, which onDestroy cancels.
 */
package com.fennelin.appsearch.act;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.view.NavBar;

public class FeedbackAct extends BaseActivity implements View.OnClickListener{

	private FeedbackTask submitTask;
	EditText contentEdit;
	EditText accountEdit;
	EditText contactEdit;
	EditText mobileVersionEdit;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// An empty content field only shows a prompt toast and starts no task; whitespace
			// alone still counts as content.
			if (contentEdit.getText().toString().length() == 0) {
	      		showToast("请填写意见");
	      		return;
	      	}
			// Each tap creates a new task and overwrites the reference, so onDestroy cancels only
			// the latest.
			submitTask=new FeedbackTask(this,this);
			submitTask.executeTask();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		NavBar bar=new NavBar(this,R.string.feedback);
		
		contentEdit=((EditText) findViewById(R.id.content));
		accountEdit=((EditText) findViewById(R.id.account));
		UserInfo loginUser=UserInfoStore.loadUserInfo();
		// A null result leaves the account field empty.
		if (loginUser!=null) {
			accountEdit.setText(loginUser.userName);
		}
		contactEdit=((EditText) findViewById(R.id.contact));
		mobileVersionEdit=((EditText) findViewById(R.id.mobile_version));
		mobileVersionEdit.setText(Build.MODEL);
		
		findViewById(R.id.submit).setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTask(submitTask);
	}
	
	
}
