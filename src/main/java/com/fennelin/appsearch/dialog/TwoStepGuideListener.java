/*
 * Tap handler for TwoStepGuideDialog. The first tap loads the second image into the same view, and
 * the next tap marks the guide shown and dismisses.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

final class TwoStepGuideListener implements View.OnClickListener
{
    final TwoStepGuideDialog dialog;

    TwoStepGuideListener(TwoStepGuideDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        if (dialog.firstStep)
        {
            dialog.loadImage(dialog.guideImage, dialog.secondImageRes);
            dialog.firstStep = false;
        } else
        {
            dialog.markGuideShown();
            dialog.dismiss();
        }
    }
}
