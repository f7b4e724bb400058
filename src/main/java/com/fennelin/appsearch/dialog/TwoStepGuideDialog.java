/*
 * Two-page guide overlay: it shows guide_main1 first. TwoStepGuideListener swaps in guide_main2 on
 * the first tap and finishes on the second.
 */
package com.fennelin.appsearch.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.R;

public final class TwoStepGuideDialog extends GuideBaseDialog
{
    private int firstImageRes = R.drawable.guide_main1;

    ImageView guideImage;

    /**
     * Cleared by the listener after the first tap; it decides between advancing and finishing.
     */
    boolean firstStep = true;

    int secondImageRes = R.drawable.guide_main2;

    /**
     * 构造函数
     */
    public TwoStepGuideDialog(Activity activity, String guideKey)
    {
        super(activity, guideKey);
    }

    @Override
    protected final View createView()
    {
        guideImage = (ImageView) getLayoutInflater().inflate(R.layout.guide1, null);
        loadImage(guideImage, firstImageRes);
        guideImage.setOnClickListener(new TwoStepGuideListener(this));
        return guideImage;
    }
}
