/*
 * Fetches one page of the daily-topic list off the main thread and merges it into the fragment's
 * adapter. doInBackground builds an ApiClient2 and requests the page held in fragment.page.
 * onPostExecute checks that client's status together with the response status. On success it
 * replaces or appends items, marks the first item of each day, caches page 1 and advances the
 * page. On failure it shows a toast or changes the footer, depending on the page and on which
 * status failed.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.DailyTopicResponse;
import com.fennelin.appsearch.bean.DailyTopicResponse.DailyTopicItem;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ObjectCache;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

import java.util.Calendar;
import java.util.Iterator;

final class DailyTopicLoadTask extends ParallelAsyncTask
{
  final DailyTopicFragment fragment;
  /**
   * Assigned in doInBackground and read in onPostExecute, so its status is only meaningful once
   * the background request has run.
   */
  ApiClient2 client;

  DailyTopicLoadTask(DailyTopicFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    client = new ApiClient2(fragment.getActivity());
    // Asks for ten items of the page stored in fragment.page, which only moves forward after a
    // successful, non-empty load.
    String url = "http://api.example:8000/recommend/daily.json?c=10&p=" + fragment.page;
    return client.getObject(url, DailyTopicResponse.class);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    DailyTopicResponse response = (DailyTopicResponse) result;
    super.onPostExecute(response);
    fragment.listView.onLoadComplete();
    // Success needs all three: transport OK, a non-null body, and a server status accepted by
    // ResultCode.isOk.
    boolean isSuccess = client.status == ResultStatus.OK && response != null && ResultCode.isOk(response.status);
    // Any value of more other than 1 ends paging: the footer is disabled and the last divider
    // shown, even when this page brought no items.
    if (isSuccess && response.more != 1)
    {
      fragment.listView.disableFooter();
      fragment.listView.footerView.setState(0);
      fragment.adapter.showLastDivider = true;
    }
    if (isSuccess)
    {
      if (response.items != null && !response.items.isEmpty())
      {
        // Page 1 acts as a refresh and replaces the old items; later pages append.
        if (fragment.page == 1)
        {
          fragment.adapter.getItems().clear();
        }
        fragment.adapter.getItems().addAll(response.items);
        // 计算每日第一项
        Calendar c;
        // The scan covers the whole adapter list, not only the new page, so flags at a page
        // boundary are recomputed. Because DAY_OF_YEAR is at least 1, starting at 0 always marks
        // the first item. For example, days 120, 120, 119 give true, false, true.
        int day = 0;
        for (Iterator iterator = fragment.adapter.getItems().iterator(); iterator.hasNext();)
        {
          DailyTopicItem item = (DailyTopicItem) iterator.next();
          // A fresh Calendar in the default time zone, so the day boundaries follow the device's
          // local time.
          c = Calendar.getInstance();
          c.setTimeInMillis(item.publishTime);
          int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
          if (day != dayOfYear)
          {
            day = dayOfYear;
            item.isDayFirstItem = true;
          } else
          {
            item.isDayFirstItem = false;
          }
        }

        if (fragment.page == 1)
        {
          // Only the first page is cached, keyed by the item class name.
          ObjectCache.saveObject(response.items, DailyTopicItem.class.getName());
        }
        fragment.adapter.notifyDataSetChanged();
        // An empty but successful page leaves page unchanged, so the next load asks for the same
        // page again.
        fragment.page++;
      }
    } else
    {
      // Transport failure: on the first page the status message is shown as a toast; on later
      // pages the footer is set to state 3 and disabled.
      if (client.status != ResultStatus.OK)
      {
        if (fragment.page == 1)
        {
          fragment.showToast(client.status.message);
        } else
        {
          fragment.listView.footerView.setState(3);
          fragment.listView.disableFooter();
        }
      } else
      {
        // Transport was OK, but the body was null or its status was rejected, so a generic
        // service-error toast is shown.
        fragment.showToast("服务出错，请稍后再试");
      }
    }
  }
}
