/*
 * Lists the four footer states a load-more list shows, as LoadMoreState's loads start, succeed,
 * fail or run out.
 */
package com.fennelin.appsearch.loadmore;

public abstract interface FooterStateCallback
{
  public abstract void showLoading();

  public abstract void showError();

  public abstract void hideFooter();

  public abstract void showNoMore();
}
