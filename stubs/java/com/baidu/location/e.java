// Stand-in for the Baidu location SDK (no registry serves it): the obfuscated location client.
package com.baidu.location;

import android.content.Context;

public class e extends LocationClient {

    public e(Context context) {
        super(context);
    }

    /** Stops the client. */
    public void g() {
        stop();
    }
}
