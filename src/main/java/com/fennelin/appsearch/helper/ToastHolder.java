/*
 * Returns one shared ToastImpl, created when the class loads.
 */
package com.fennelin.appsearch.helper;

public final class ToastHolder {

    private static final Toaster toaster = new ToastImpl();

    public static Toaster getToaster() {
        return toaster;
    }

}
