/*
 * Manages the download list with multi-select deletion. DownloadAdapter receives both id sets, the
 * DAO and this fragment in onActivityCreated, after onCreate has made the DAO and onCreateView has
 * found the views. DownloadProgressReceiver is registered in onStart, unregistered in onStop and
 * asked to refreshList in onResume. Deleting stops running downloads, removes their records and
 * files, and then resets the selection, the delete button and the title on MainAct. It also sends
 * an analytics event chosen by how many items were deleted. tracksPage() returns true, so page
 * views are reported as well.
 */
package com.fennelin.appsearch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.adapter.DownloadAdapter;
import com.fennelin.appsearch.download.DownloadDao;
import com.fennelin.appsearch.download.DownloadInfo;
import com.fennelin.appsearch.download.DownloadState;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadManageFragment extends BaseFragment
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  private ListView listView;
  DownloadAdapter adapter;
  private CheckBox selectAllBox;
  private ImageView deleteButton;
  /**
   * Holds row ids of the selected downloads, not list positions.
   */
  private Set<Integer> selectedIds = new HashSet();
  DownloadDao downloadDao;
  private DownloadProgressReceiver observer;
  /**
   * Ids of items in an active state, rebuilt by collectDownloadingIds. Its size is the running
   * count shown in the title.
   */
  Set<Integer> downloadingIds = new HashSet();

  // Rebuilds the set of ids of downloads that are still running.
  static void collectDownloadingIds(DownloadManageFragment fragment)
  {
    fragment.downloadingIds.clear();
    Iterator iterator = fragment.adapter.getItems().iterator();
    while (iterator.hasNext())
    {
      DownloadInfo downloadInfo = (DownloadInfo)iterator.next();
      // Only states that DownloadState.isActive accepts add their id.
      if (DownloadState.isActive(downloadInfo.state))
        fragment.downloadingIds.add(Integer.valueOf(downloadInfo.id));
    }
  }

  public final void updateTitle()
  {
    // With nothing selected and, say, 3 downloads running, the title shows the running count 3.
    // Otherwise it shows the selected count, which can be 0 when nothing is running either.
    if ((this.selectedIds.size() == 0) && (this.downloadingIds.size() > 0))
      ((MainAct)getActivity()).setNavTitle("下载任务（" + this.downloadingIds.size() + "）");
    else
      ((MainAct)getActivity()).setNavTitle("选中" + this.selectedIds.size() + "个应用");
  }

  /**
   * true enables the delete button. false disables it only once the selection is empty; while some
   * ids remain selected, the button is left unchanged.
   */
  public final void updateDeleteButton(boolean selectAll)
  {
    if (selectAll)
    {
      this.deleteButton.setClickable(true);
      this.deleteButton.setImageResource(R.drawable.button_delete);
    }
    else if (this.selectedIds.isEmpty())
    {
      this.deleteButton.setClickable(false);
      this.deleteButton.setImageResource(R.drawable.delete_unclickable);
    }
  }

  @Override
  protected final boolean tracksPage()
  {
    return true;
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Listeners are attached here, after onCreateView has found the views.
    this.selectAllBox.setOnCheckedChangeListener(this);
    this.deleteButton.setOnClickListener(this);
    List items = new ArrayList();
    // The adapter's list starts empty; the DAO it receives was made in onCreate.
    this.adapter = new DownloadAdapter(getActivity(), items, this.selectedIds, this.downloadingIds, this.downloadDao, this);
    this.listView.setAdapter(this.adapter);
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Select-all adds every current item's id. Unchecking clears all, including items picked
    // one by one.
    if (isChecked)
    {
      Iterator iterator = this.adapter.getItems().iterator();
      while (iterator.hasNext())
      {
        DownloadInfo downloadInfo = (DownloadInfo)iterator.next();
        this.selectedIds.add(Integer.valueOf(downloadInfo.id));
      }
    }
    else
    {
      this.selectedIds.clear();
    }
    this.adapter.notifyDataSetChanged();
    updateDeleteButton(isChecked);
    updateTitle();
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.delete:
      LogUtil.debugLog("all item delete>>>>>>>>>>>>");
      // Both counts are taken before any removal, because the event chosen below depends on them.
      List items = this.adapter.getItems();
      int allCount = items.size();
      int selectedCount = this.selectedIds.size();
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        DownloadInfo downloadInfo = (DownloadInfo)iterator.next();
        // Only selected items are removed. iterator.remove lets the loop delete from the list it
        // walks without a ConcurrentModificationException.
        if (this.selectedIds.contains(Integer.valueOf(downloadInfo.id)))
        {
          // A running download's service is stopped first, and its id leaves downloadingIds so the
          // title count drops.
          if (DownloadState.isActive(downloadInfo.state))
          {
            IntentUtil.stopDownloadService(downloadInfo.url, getActivity());
            this.downloadingIds.remove(Integer.valueOf(downloadInfo.id));
          }
          this.downloadDao.deleteDownload(downloadInfo.url);
          downloadInfo.deleteFiles();
          iterator.remove();
        }
      }
      this.selectedIds.clear();
      this.adapter.notifyDataSetChanged();
      // If the box was checked, this fires onCheckedChanged(false), which clears the selection
      // again and refreshes the view.
      this.selectAllBox.setChecked(false);
      updateDeleteButton(false);
      updateTitle();
      // All items selected gives download_all, exactly one gives download_single, and anything
      // else gives download_double. For example, 5 items with 2 selected gives download_double.
      // With 1 item and 1 selected the result is download_all, because the all case is checked
      // first.
      String eventId = "download_double";
      if (allCount == selectedCount)
        eventId = "download_all";
      else if (selectedCount == 1)
        eventId = "download_single";
      MobclickAgent.onEvent(getActivity(), eventId);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Made here so the DAO and receiver exist before onActivityCreated builds the adapter.
    this.downloadDao = new DownloadDao(getActivity());
    this.observer = new DownloadProgressReceiver(this, getActivity());
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with a null root, so no parent layout params are applied to the root view.
    View v = inflater.inflate(R.layout.download_manage, null);
    this.listView = ((ListView)v.findViewById(R.id.download_apps));
    this.deleteButton = ((ImageView)v.findViewById(R.id.delete));
    this.selectAllBox = ((CheckBox)v.findViewById(R.id.select_all));
    return v;
  }

  public void onResume()
  {
    super.onResume();
    this.observer.refreshList();
  }

  public void onStart()
  {
    super.onStart();
    // The receiver is registered only between onStart and onStop.
    this.observer.register();
  }

  public void onStop()
  {
    super.onStop();
    this.observer.unregister();
  }
}
