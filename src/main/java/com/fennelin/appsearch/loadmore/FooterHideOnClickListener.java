package com.fennelin.appsearch.loadmore;

import android.view.View;

final class FooterHideOnClickListener
  implements View.OnClickListener
{
  final FooterController owner;

  FooterHideOnClickListener(FooterController owner)
  {
    this.owner = owner;
  }

  /**
   * A click on a visible footer hides it, and no message is sent.
   */
  public final void onClick(View view)
  {
    if (view.getVisibility() == View.VISIBLE)
      view.setVisibility(View.GONE);
  }
}
