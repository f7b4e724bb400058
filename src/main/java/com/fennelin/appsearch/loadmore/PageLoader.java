package com.fennelin.appsearch.loadmore;

import android.content.Context;

import com.fennelin.appsearch.act.FilterType;
import com.fennelin.appsearch.adapter.RelationCommentAdapter;

/**
 * Binds one comment query (key and filter) to its adapter. Each loadPage starts a new parallel
 * task, so guarding against repeat calls is left to the caller.
 */
public final class PageLoader
  implements PageRequester
{
  FilterType appDetail;
  private Context context;
  String key;
  RelationCommentAdapter adapter;

  public PageLoader(Context context, FilterType appDetail, String key, RelationCommentAdapter adapter)
  {
    this.context = context;
    this.appDetail = appDetail;
    this.key = key;
    this.adapter = adapter;
  }

  @Override
  public final void loadPage(LoadMoreState state)
  {
    new LoadPageTask(this, context, state).executeParallel();
  }
}
