package com.fennelin.appsearch.loadmore;

import android.content.Context;

import com.fennelin.appsearch.act.FilterType;
import com.fennelin.appsearch.adapter.RelationCommentAdapter;

/**
 * Binds one comment query (app id and filter) to its adapter. Each loadPage starts a new parallel
 * task, so guarding against repeat calls is left to the caller.
 */
public final class PageLoader
  implements PageRequester
{
  FilterType filterType;
  private Context context;
  String appId;
  RelationCommentAdapter adapter;

  public PageLoader(Context context, FilterType filterType, String appId, RelationCommentAdapter adapter)
  {
    this.context = context;
    this.filterType = filterType;
    this.appId = appId;
    this.adapter = adapter;
  }

  @Override
  public final void loadPage(LoadMoreState state)
  {
    new LoadPageTask(this, context, state).executeParallel();
  }
}
