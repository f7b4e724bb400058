/*
 * Starts paged loading as a list scrolls. It owns one LoadMoreState and passes that state to the
 * PageRequester on every load.
 */
package com.fennelin.appsearch.loadmore;

import android.util.Log;
import android.widget.AbsListView;

public final class LoadMoreScrollListener
  implements AbsListView.OnScrollListener
{
  private PageRequester loader;
  private LoadMoreState state;

  public LoadMoreScrollListener(PageRequester loader, FooterStateCallback listener)
  {
    this.loader = loader;
    this.state = new LoadMoreState();
    this.state.setListener(listener);
  }

  public final void loadNextPage()
  {
    // The state is marked as loading before the request, so scroll events that arrive during the
    // request fail canLoad().
    this.state.startLoading();
    this.loader.loadPage(this.state);
  }

  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // For example, first 12 plus visible 8 is 20, which reaches a total of 20, so the end is on
    // screen. A total of 1 never counts.
    boolean needMore = (firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount > 1);
    Log.d("TagLoadertag", "onScroll firstVisibleItem " + firstVisibleItem + " visibleItemCount " + visibleItemCount + " needMore " + needMore);
    if ((needMore) && (this.state.canLoad()))
      loadNextPage();
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
