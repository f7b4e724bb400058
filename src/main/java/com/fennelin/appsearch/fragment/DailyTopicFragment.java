/*
 * Shows a pull-to-refresh list of daily topics that first fills from an on-disk object cache and
 * then decides whether to fetch fresh data. onActivityCreated shows the cached items and starts a
 * DailyTopicLoadTask when the cache is empty, older than thirty minutes, or the autoRefreshing
 * argument is set. onRefresh, onRetry and refresh start the same task, but only when loadTask is
 * not pending or running, and onDestroy cancels it. Tapping a row opens its url in a web view, and
 * becoming visible shows a one-time guide dialog.
 */
package com.fennelin.appsearch.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.adapter.DailyTopicAdapter;
import com.fennelin.appsearch.bean.DailyTopicResponse;
import com.fennelin.appsearch.dialog.GuideBaseDialog;
import com.fennelin.appsearch.dialog.SingleGuideDialog;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.ObjectCache;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyTopicFragment extends BaseFragment
  implements AdapterView.OnItemClickListener, Refreshable, LoadMoreListener
{
  FennelinPullToRefreshListView listView;
  DailyTopicAdapter adapter;
  /**
   * Page counter. onRefresh resets it to 1, and a fresh cache in onActivityCreated moves it to 2.
   */
  int page = 1;
  private DailyTopicLoadTask loadTask;
  /**
   * Set from the "autoRefreshing" argument. It forces one network load even over a fresh cache and
   * is then cleared.
   */
  private boolean autoRefresh;
  /**
   * Read from the "dynamic_type" argument; any value above 0 hides the dash view.
   */
  private int dynamicType = 0;

  @Override
  public final void onRefresh()
  {
    // Starts over from page 1; the call is ignored while a load is pending or running.
    if (!isTaskRunning(this.loadTask))
    {
      this.page = 1;
      this.loadTask = new DailyTopicLoadTask(this);
      this.loadTask.executeParallel(new String[0]);
    }
  }

  @Override
  public final void onRetry()
  {
    // Unlike onRefresh, this leaves page as it is.
    if (!isTaskRunning(this.loadTask))
    {
      this.loadTask = new DailyTopicLoadTask(this);
      this.loadTask.executeParallel(new String[0]);
    }
  }

  /**
   * Scrolls the list to the top before starting a refresh. No new load starts while a task is
   * already running.
   */
  @Override
  public final void refresh()
  {
    ((ListView)this.listView.l()).setSelection(0);
    this.listView.t();
    onRefresh();
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The cache key is the item class name; null means nothing is cached.
    List items = (List)ObjectCache.loadObject(DailyTopicResponse.DailyTopicItem.class.getName());
    if (items != null)
    {
      // Cached items are shown at once, even when a network load follows.
      this.adapter.getItems().addAll(items);
      this.adapter.notifyDataSetChanged();
    }
    if ((items != null) && (!items.isEmpty()))
    {
      long now = System.currentTimeMillis();
      String className = DailyTopicResponse.DailyTopicItem.class.getName();
      File f = new File(SApplication.getInstance().getCacheDir() + "/obj/" + className);
      // Reload when the cache file is older than 1800000 ms (30 minutes) or autoRefresh is set.
      // For example, a file written 40 minutes ago gives 2400000 > 1800000, so it reloads. A
      // missing file counts as modified at time 0, so it always reloads.
      if ((now - (f.exists() ? f.lastModified() : 0L) > 1800000L) || (this.autoRefresh))
      {
        this.autoRefresh = false;
        this.loadTask = new DailyTopicLoadTask(this);
        this.loadTask.executeParallel(new String[0]);
        this.listView.t();
      }
      else
      {
        // The cache is fresh, so no request is made and page goes from 1 to 2.
        this.page += 1;
      }
    }
    else
    {
      // The cache is empty or absent, so load from the network.
      this.loadTask = new DailyTopicLoadTask(this);
      this.loadTask.executeParallel(new String[0]);
      this.listView.t();
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Arguments must be set before onCreate runs.
    this.autoRefresh = getArguments().getBoolean("autoRefreshing", false);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.daily_topic, container, false);
    // Software rendering. setLayerType exists only from API 11 onward.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    View dashView = v.findViewById(R.id.dash_view);
    this.listView = (FennelinPullToRefreshListView)v.findViewById(R.id.topic);
    this.adapter = new DailyTopicAdapter(getActivity(), new ArrayList());
    this.listView.a(this.adapter);
    // The dash view is hidden only for a dynamic_type above 0; without arguments it stays visible.
    if (getArguments() != null)
      this.dynamicType = getArguments().getInt("dynamic_type");
    if (this.dynamicType > 0)
      dashView.setVisibility(View.GONE);
    this.listView.a((AdapterView.OnItemClickListener)this);
    this.listView.setLoadMoreListener(this);
    return v;
  }

  public void onDestroy()
  {
    super.onDestroy();
    // Cancels a load that is still pending or running when the fragment is destroyed.
    cancelTask(this.loadTask);
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Each row is cast to DailyTopicItem, and its title and url go to the web view.
    DailyTopicResponse.DailyTopicItem item = (DailyTopicResponse.DailyTopicItem)parent.getItemAtPosition(position);
    IntentUtil.openWebView(getActivity(), item.title, item.url);
  }

  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    // The guide keyed "dailyTopic" appears only when the page becomes visible and that guide is
    // not yet recorded as shown.
    if ((isVisibleToUser) && (!GuideBaseDialog.isGuideShown("dailyTopic")))
      new SingleGuideDialog(getActivity(), "dailyTopic", R.drawable.guide_daily_topic).show();
  }
}
