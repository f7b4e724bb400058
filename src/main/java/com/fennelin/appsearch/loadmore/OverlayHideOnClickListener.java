/*
 * Acts only on the clicked view, so tapping the overlay hides it directly without sending anything
 * through the controller's handler.
 */
package com.fennelin.appsearch.loadmore;

import android.view.View;

final class OverlayHideOnClickListener
  implements View.OnClickListener
{
  final SuggestionOverlayController owner;

  OverlayHideOnClickListener(SuggestionOverlayController owner)
  {
    this.owner = owner;
  }

  /**
   * A click on a visible overlay hides it, and no message is sent.
   */
  public final void onClick(View view)
  {
    if (view.getVisibility() == View.VISIBLE)
      view.setVisibility(View.GONE);
  }
}
