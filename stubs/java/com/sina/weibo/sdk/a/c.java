// Stand-in for the Weibo SDK (no registry serves it): the app's sign-in settings (auth info).
package com.sina.weibo.sdk.a;

import android.content.Context;

public class c {

    final Context context;
    final String appKey;
    final String redirectUrl;
    final String scope;

    /**
     * The SDK's version also takes the package name and signing key hash from the context; this
     * stub only stores the arguments.
     */
    public c(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
