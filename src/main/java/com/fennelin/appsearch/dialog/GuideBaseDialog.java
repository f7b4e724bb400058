/*
 * Full-screen base for one-time guide overlays. Subclasses build the view in createView and load
 * images with loadImage. They call markGuideShown when the user finishes, which stores true under
 * guideKey in the guide preferences file. isGuideShown reads the same file, so callers can check a
 * key before building the dialog. show forces a match-parent layout once the window is up.
 */
package com.fennelin.appsearch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;

import java.io.IOException;
import java.io.InputStream;

public abstract class GuideBaseDialog extends Dialog
{
    /**
     * Host activity, also passed to the Dialog constructor.
     */
    private Activity activity;

    /**
     * 引导展示标志位
     */
    private String guideKey;

    /**
     * 构造函数
     */
    public GuideBaseDialog(Activity activity, String guideKey)
    {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;
        this.guideKey = guideKey;
    }

    protected abstract View createView();

    /**
     * 载入并显示图片
     */
    public final void loadImage(ImageView image, int resId)
    {
        // RGB_565 stores two bytes per pixel instead of ARGB_8888's four. A 720x1280 guide
        // therefore takes about 1.8 MB rather than 3.7 MB.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = getContext().getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try
        {
            // The stream is closed after decoding. A close failure is ignored because the bitmap
            // is already built.
            is.close();
        } catch (IOException e)
        {
        }
        // If decodeStream returns null, the ImageView ends up with no image.
        image.setImageBitmap(bitmap);
    }

    /**
     * 标记为已显示
     */
    public final void markGuideShown()
    {
        SApplication app = SApplication.getInstance();
        // commit writes synchronously, and the flag stays true because nothing in this class
        // resets it.
        SharedPreferences sp = app.getSharedPreferences("guide", Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putBoolean(guideKey, true);
        e.commit();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        if (activity instanceof GuideHost)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(createView());
    }

    @Override
    public void show()
    {
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (activity instanceof GuideHost)
        {
        }
    }

    public static boolean isGuideShown(String key)
    {
        SApplication app = SApplication.getInstance();
        SharedPreferences sp = app.getSharedPreferences("guide", Context.MODE_PRIVATE);
        // Keys never marked default to false, so a guide counts as unseen until markGuideShown
        // runs with the same key.
        return sp.getBoolean(key, false);
    }
}
