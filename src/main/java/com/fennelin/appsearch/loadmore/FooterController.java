package com.fennelin.appsearch.loadmore;

import android.os.Handler;
import android.view.View;

public final class FooterController
  implements FooterControls
{
  private Handler handler = null;
  private View footer;

  /**
   * This form has no handler or footer, so every method does nothing.
   */
  public FooterController()
  {
  }

  public FooterController(Handler handler, View footer)
  {
    this.handler = handler;
    this.footer = footer;
    this.footer.setOnClickListener(new FooterHideOnClickListener(this));
  }

  @Override
  public final void hideView()
  {
    if (this.footer != null)
      this.footer.setVisibility(View.GONE);
  }

  @Override
  public final void showView()
  {
    if (this.footer != null)
      this.footer.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onRetry()
  {
    // Message 2 means retry and 1 means load more. The handler must use the same codes.
    if (this.handler != null)
      this.handler.sendEmptyMessage(2);
  }

  @Override
  public final void onLoadMore()
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(1);
  }
}
