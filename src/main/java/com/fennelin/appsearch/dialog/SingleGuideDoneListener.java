/*
 * Tap handler for SingleGuideDialog. The flag is saved before dismissing, so the guide counts as
 * seen by the time it closes.
 */
package com.fennelin.appsearch.dialog;

import android.view.View;

final class SingleGuideDoneListener implements View.OnClickListener
{
    final SingleGuideDialog dialog;

    SingleGuideDoneListener(SingleGuideDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.markGuideShown();
        dialog.dismiss();
    }
}
