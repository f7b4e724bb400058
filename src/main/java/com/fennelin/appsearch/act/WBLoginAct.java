/*
 * Weibo login screen. It sets up the SDK login button with the auth info and a listener, and it
 * passes activity results back to that button. With intent extra type 1, login starts at once
 * without waiting for a tap.
 */
package com.fennelin.appsearch.act;

import android.content.Intent;
import android.os.Bundle;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.sina.weibo.sdk.widget.LoginButton;

public class WBLoginAct extends BaseActivity {
	
	/**
	 * The listener is created with this activity and gets the login outcome.
	 */
	private WeiboAuthListener loginListener = new WeiboAuthListener(this);
    
    /** 微博登录按钮 */
    private LoginButton loginButton;
	int loginType ;
    WeiboLoginTask loginTask ;
	int toPage ;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        super.onActivityResult(requestCode, resultCode, data);

        // The SDK button must receive every activity result so the auth flow can finish after
        // another app returns.
        loginButton.a(requestCode, resultCode, data);
        
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sina_weibo_login);

        // 创建微博授权信息
        com.sina.weibo.sdk.a.c authInfo = new com.sina.weibo.sdk.a.c(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        loginButton = (LoginButton)findViewById(R.id.login_button_default);
        loginButton.a(authInfo,loginListener);
        //检测是否传值
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// toPage defaults to 0 when the extra is missing.
        	toPage = extras.getInt("toPage",0);
        	loginType = extras.getInt("type") ;
        	// Type 1 starts login right away by calling the button's click handler with a null
        	// view.
        	if (loginType == 1) {
        		loginButton.onClick(null);
        	}
        }
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Any running login task is cancelled when the screen is destroyed.
		cancelTask(loginTask) ;
	}
}
