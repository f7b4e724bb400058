package com.fennelin.appsearch.loadmore;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.util.BitmapUtil;

public final class RotatingBitmapDisplayer
  implements com.a.a.b.a.d
{
  public final void a(View view, Bitmap bitmap)
  {
    if (bitmap == null)
      return;
    Bitmap bm = bitmap;
    // Wider-than-tall bitmaps go through BitmapUtil.rotate90. Square or tall ones are shown as
    // they are.
    if (bitmap.getWidth() > bitmap.getHeight())
      bm = BitmapUtil.rotate90(bitmap);
    ((ImageView)view).setImageBitmap(bm);
  }
}
