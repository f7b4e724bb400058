// Stand-in for the Weibo SDK (no registry serves it): the sign-in button. There is no Weibo server or app
// here, so a tap signs in the local test account from stubs/weibo-account.properties.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A tap completes the sign-in on the main looper: the listener gets uid, access_token and expires_in
 * (seconds) read from the settings file, or its failure callback when the file cannot be read.
 * The file is stubs/weibo-account.properties under the working directory, or the file that the system
 * property stubs.weibo names.
 */
public class LoginButton extends Button implements View.OnClickListener {

    static final String SETTINGS = "stubs/weibo-account.properties";

    private com.sina.weibo.sdk.a.c authInfo;
    private com.sina.weibo.sdk.a.d listener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getText().length() == 0) {
            setText("微博登录");
        }
        setOnClickListener(this);
    }

    public void a(com.sina.weibo.sdk.a.c authInfo, com.sina.weibo.sdk.a.d listener) {
        this.authInfo = authInfo;
        this.listener = listener;
    }

    /** The sign-in here opens no other activity, so no activity result belongs to it. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        if (authInfo == null || listener == null) {
            return;
        }
        final com.sina.weibo.sdk.a.d target = listener;
        Bundle values = new Bundle();
        try {
            Properties account = load();
            values.putString("uid", account.getProperty("uid", ""));
            values.putString("access_token", account.getProperty("access_token", ""));
            values.putString("expires_in", account.getProperty("expires_in", "0"));
        } catch (IOException e) {
            values = null;
        }
        final Bundle result = values;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    target.a(result);
                } else {
                    target.a();
                }
            }
        });
    }

    private static Properties load() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stubs.weibo", SETTINGS))) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        }
        return properties;
    }
}
