/*
 * Tracks paging for one list: the next page number, and whether a load is running, the pages have
 * run out, or the last load failed. Each change is reported to an optional FooterStateCallback.
 */
package com.fennelin.appsearch.loadmore;

public final class LoadMoreState
{
  public int page = 1;
  private boolean loading;
  private boolean noMore;
  private boolean hasError;
  private FooterStateCallback listener;

  public final void startLoading()
  {
    this.loading = true;
    if (this.listener != null)
      this.listener.showLoading();
  }

  public final void setListener(FooterStateCallback l)
  {
    this.listener = l;
  }

  public final boolean canLoad()
  {
    // An error and running out both block scroll-triggered loads. Only exhaustPages sets noMore,
    // and nothing here clears it.
    return (!this.noMore) && (!this.loading) && (!this.hasError);
  }

  public final void finishPage()
  {
    this.loading = false;
    this.hasError = false;
    // The page number advances only on success, so a failed page is requested again with the same
    // number.
    this.page += 1;
    if (this.listener != null)
      this.listener.hideFooter();
  }

  public final void failPage()
  {
    this.loading = false;
    this.hasError = true;
    if (this.listener != null)
      this.listener.showError();
  }

  public final void exhaustPages()
  {
    this.loading = false;
    this.noMore = true;
    if (this.listener != null)
      this.listener.showNoMore();
  }
}
