/*
 * Shows or hides a view together with its frame-animation spinner. setVisibleState acts only when
 * the visibility actually changes, and setSpinning acts only while the view is visible.
 */
package com.fennelin.appsearch.loadmore;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public final class LoadingIndicator
  implements LoadingIndicatorControl
{
  private View view;
  private AnimationDrawable spinner;

  public LoadingIndicator(View v, AnimationDrawable ad)
  {
    this.view = v;
    this.spinner = ad;
  }

  @Override
  public final void setVisibleState(int visibility)
  {
    if (this.view.getVisibility() != visibility)
    {
      this.view.setVisibility(visibility);
      if (visibility == View.VISIBLE)
      {
        // Stopping before starting makes start() take effect even when the spinner was already
        // running.
        this.spinner.stop();
        this.spinner.start();
      }
      else
      {
        this.spinner.stop();
      }
    }
  }

  @Override
  public final void setSpinning(boolean spinning)
  {
    boolean visible;
    // While the view is hidden, the spinner is left untouched.
    if (this.view.getVisibility() == View.VISIBLE)
      visible = true;
    else
      visible = false;
    if (visible)
    {
      if (spinning)
      {
        this.spinner.stop();
        this.spinner.start();
      }
      else
      {
        this.spinner.stop();
      }
    }
  }
}
