/*
 * Shows text as a short Android toast in the given context. It must be called on a thread with a
 * Looper, normally the main thread.
 */
package com.fennelin.appsearch.helper;

import android.content.Context;
import android.widget.Toast;

public final class ToastImpl implements Toaster {

    @Override
    public void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
