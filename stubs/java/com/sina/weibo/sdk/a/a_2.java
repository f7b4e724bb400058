// Stand-in for the Weibo SDK (no registry serves it): the access token.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public a_2() {
    }

    /** Reads uid, access_token and expires_in (seconds from now) from a sign-in result; null for no values. */
    public static a_2 a(Bundle values) {
        if (values == null) {
            return null;
        }
        a_2 accessToken = new a_2();
        accessToken.a(values.getString("uid", ""));
        // The SDK's token also reads refresh_token from these values; this stub keeps only the
        // uid, the token and the expiry.
        accessToken.b(values.getString("access_token", ""));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
        }
        return accessToken;
    }

    /** Whether the session is valid: a token that has not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    /** When the token expires, in milliseconds since the epoch. */
    public long d() {
        return expiresTime;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    public void b(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
