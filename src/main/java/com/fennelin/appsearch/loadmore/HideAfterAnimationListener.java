/*
 * Hides a view once its animation ends. The animation is cleared and cancelled first, and the view
 * is then set to GONE so it takes no layout space.
 */
package com.fennelin.appsearch.loadmore;

import android.view.View;
import android.view.animation.Animation;

public final class HideAfterAnimationListener
  implements Animation.AnimationListener
{
  private View view;

  public HideAfterAnimationListener(View v)
  {
    this.view = v;
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.view.clearAnimation();
    animation.cancel();
    this.view.setVisibility(View.GONE);
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
