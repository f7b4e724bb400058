/*
 * An interface for showing a short message in a context. ToastImpl implements it with Android's
 * Toast.
 */
package com.fennelin.appsearch.helper;

import android.content.Context;

public interface Toaster {

    void show(Context context, CharSequence text);

}
