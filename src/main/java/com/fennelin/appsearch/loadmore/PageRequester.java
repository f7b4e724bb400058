package com.fennelin.appsearch.loadmore;

/**
 * Starts loading a page and reports its result to the given state.
 */
public abstract interface PageRequester
{
  public abstract void loadPage(LoadMoreState state);
}
