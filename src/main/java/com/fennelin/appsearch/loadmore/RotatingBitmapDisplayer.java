/*
 * Displays each bitmap the image loader delivers in an ImageView. A bitmap wider than it is tall,
 * e.g. 800x600, goes through BitmapUtil.rotate90 first, and a null bitmap is ignored. The target
 * view must be an ImageView.
 */
package com.fennelin.appsearch.loadmore;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.util.BitmapUtil;

public final class RotatingBitmapDisplayer
  extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
{
  public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
  {
    if (bitmap == null)
      return;
    Bitmap bm = bitmap;
    if (bitmap.getWidth() > bitmap.getHeight())
      bm = BitmapUtil.rotate90(bitmap);
    ((ImageView)view).setImageBitmap(bm);
  }
}
