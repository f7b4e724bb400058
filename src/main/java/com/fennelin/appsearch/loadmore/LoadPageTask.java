/*
 * Fetches one page of comments for a PageLoader's app and filter on a background thread, using the
 * state's current page. Back on the UI thread, it reports the outcome to LoadMoreState and appends
 * the rows to the loader's adapter.
 */
package com.fennelin.appsearch.loadmore;

import android.content.Context;

import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;

import java.util.List;

final class LoadPageTask extends ParallelAsyncTask
{
  final PageLoader owner;
  private ApiClient2 loader;
  private Context context;
  private LoadMoreState state;

  LoadPageTask(PageLoader owner, Context context, LoadMoreState state)
  {
    this.owner = owner;
    this.loader = new ApiClient2(context);
    this.context = context;
    this.state = state;
  }

  protected final Object doInBackground(Object[] params)
  {
    this.loader = new ApiClient2(this.context);
    return this.loader.getComments(this.owner.appId, this.state.page, this.owner.filterType);
  }

  protected final void onPostExecute(Object result)
  {
    List list = (List)result;
    super.onPostExecute(list);
    try
    {
      // A non-OK status fails the page, and no rows are added.
      if (this.loader.status != ResultStatus.OK)
      {
        this.state.failPage();
        return;
      }
      // A page under 10 rows is the last one. For example, 7 rows calls exhaustPages, while 10
      // rows calls finishPage and moves to the next page number. The rows are appended in both
      // cases.
      if (list.size() < 10)
      {
        this.state.exhaustPages();
      }
      else
      {
        this.state.finishPage();
      }
      this.owner.adapter.getItems().addAll(list);
      this.owner.adapter.notifyDataSetChanged();
      return;
    }
    catch (Exception e)
    {
      // Exceptions here are printed and not rethrown.
      e.printStackTrace();
    }
  }
}
