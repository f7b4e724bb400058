/*
 * Passes each load-more state to one LoadingFooter as a numeric state code, so LoadMoreState can
 * drive the footer without knowing about the view.
 */
package com.fennelin.appsearch.loadmore;

import com.fennelin.appsearch.view.LoadingFooter;

// Footer state codes: 0 hidden, 2 loading, 3 error, 4 no more pages.
public final class FooterStateListener implements FooterStateCallback
{
  private LoadingFooter view;

  public FooterStateListener(LoadingFooter footer)
  {
    view = footer;
  }

  @Override
  public final void showLoading()
  {
    view.setState(2);
  }

  @Override
  public final void showError()
  {
    view.setState(3);
  }

  @Override
  public final void hideFooter()
  {
    view.setState(0);
  }

  @Override
  public final void showNoMore()
  {
    view.setState(4);
  }
}
