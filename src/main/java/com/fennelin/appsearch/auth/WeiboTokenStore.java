/*
 * Reads three values from the "com_weibo_sdk_android" preferences into a new a_2 object, and
 * returns null when no Context is given.
 */
package com.fennelin.appsearch.auth;

import android.content.Context;
import android.content.SharedPreferences;

public final class WeiboTokenStore {
    public static com.sina.weibo.sdk.a.a_2 loadToken(Context context) {
        if (context == null)
            return null;
        // Missing keys fall back to their defaults, so a fresh install still gets a non-null
        // object.
        com.sina.weibo.sdk.a.a_2 token = new com.sina.weibo.sdk.a.a_2();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.a(sharedPreferences.getString("uid", ""));
        token.b(sharedPreferences.getString("access_token", ""));
        token.a(sharedPreferences.getLong("expires_in", 0L));
        return token;
    }
}
