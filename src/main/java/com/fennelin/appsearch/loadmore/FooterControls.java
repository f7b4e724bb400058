package com.fennelin.appsearch.loadmore;

/**
 * Show, hide, retry and load-more requests for a list footer.
 */
public abstract interface FooterControls
{
  public abstract void hideView();

  public abstract void showView();

  public abstract void onRetry();

  public abstract void onLoadMore();
}
