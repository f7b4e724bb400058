package com.fennelin.appsearch.helper;

import android.content.Context;

public interface Toaster {

    void show2(Context context, CharSequence text);

}
