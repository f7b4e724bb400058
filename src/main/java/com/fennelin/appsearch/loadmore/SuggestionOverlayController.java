/*
 * Drives the suggestion overlay in two ways. It changes the view's visibility directly, and it
 * posts show or hide messages to a handler. Both targets are optional, and each method does
 * nothing when its own target is null.
 */
package com.fennelin.appsearch.loadmore;

import android.os.Handler;
import android.view.View;

public final class SuggestionOverlayController
  implements SuggestionOverlay
{
  private Handler handler = null;
  /**
   * Null in the no-argument form, which is why every method that uses it checks for null first.
   */
  private View overlay;

  /**
   * This form has no handler or overlay, so every method does nothing.
   */
  public SuggestionOverlayController()
  {
  }

  public SuggestionOverlayController(Handler handler, View overlay)
  {
    this.handler = handler;
    this.overlay = overlay;
    // overlay must not be null here, because the listener is attached at once and a null overlay
    // throws NullPointerException.
    this.overlay.setOnClickListener(new OverlayHideOnClickListener(this));
  }

  @Override
  public final void hideView()
  {
    if (this.overlay != null)
      this.overlay.setVisibility(View.GONE);
  }

  @Override
  public final void showView()
  {
    if (this.overlay != null)
      this.overlay.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onSuggestionsHidden()
  {
    // Message 2 means hide and 1 means show. The handler must use the same codes.
    if (this.handler != null)
      this.handler.sendEmptyMessage(2);
  }

  @Override
  public final void onSuggestionsShown()
  {
    // Sends code 1, the code for show.
    if (this.handler != null)
      this.handler.sendEmptyMessage(1);
  }
}
