/*
 * One-image guide overlay: createView inflates an ImageView and loads the given image into it, and
 * a tap marks the guide key as shown and dismisses.
 */
package com.fennelin.appsearch.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.R;

public final class SingleGuideDialog extends GuideBaseDialog
{
    private Activity activity;
    /**
     * Raw resource id passed to loadImage, which opens it with openRawResource.
     */
    private int imageResId;
    private ImageView guideImage;

    /**
     * 构造函数
     */
    public SingleGuideDialog(Activity activity, String guideKey, int imageResId)
    {
        super(activity, guideKey);
        this.activity = activity;
        this.imageResId = imageResId;
    }

    @Override
    protected final View createView()
    {
        guideImage = (ImageView) getLayoutInflater().inflate(R.layout.guide1, null);
        loadImage(guideImage, imageResId);
        guideImage.setOnClickListener(new SingleGuideDoneListener(this));
        return guideImage;
    }
}
