// Stand-in for the Weibo SDK (no registry serves it): the sign-in listener.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

/**
 * The SDK's failure callback receives a WeiboException; the stub's argument-free a() gets none.
 */
public interface d {

    /** Sign-in failed. */
    void a();

    /** Sign-in done; the values hold uid, access_token and expires_in (seconds), read with a_2.a(Bundle). */
    void a(Bundle values);

    /** Sign-in cancelled. */
    void b();
}
