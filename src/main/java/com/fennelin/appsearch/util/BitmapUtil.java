/*
 * Rotates a bitmap 90 degrees about its centre into a new bitmap. It returns the source itself
 * when the source is null, when createBitmap hands back the same object, or when an
 * OutOfMemoryError is caught.
 */
package com.fennelin.appsearch.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapUtil {

    public static Bitmap rotate90(Bitmap source) {
       Bitmap result = source;
        if (source != null) {
            final int width = source.getWidth();
            final int height = source.getHeight();
            Matrix matrix = new Matrix();
            matrix.setRotate(90, width / 2F, height / 2F);            
            Bitmap output = null;
            try {
            // Filtering is on, and the output's width and height are swapped relative to the
            // source.
            output = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            if (source != output) {
                source = null;
                result = output;
            }
            } catch (OutOfMemoryError e) {            	            	
            }
        }
        return result;
    }
}
