/*
 * Holds one shared ImageDisplayerImpl, created when the class loads, and returns it to every
 * caller.
 */
package com.fennelin.appsearch.helper;

public final class ImageDisplayerHolder {

    private static ImageDisplayer displayer = new ImageDisplayerImpl();

    public static ImageDisplayer getDisplayer() {
        return displayer;
    }

}
