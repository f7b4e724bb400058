/*
 * Lists the apps installed on the device so the logged-in user can share or unshare each one.
 * sharedPackages holds the shared package names and is handed to the adapter and read by the
 * callbacks. onActivityCreated may trigger a one-time upload of all apps, fills the set from a
 * serialized file or from LoadSharedAppsTask, and waits for AppListManager to deliver the
 * installed list to LocalAppListCallback. onPause writes the set back, and onDestroy cancels all
 * four tasks.
 */
package com.fennelin.appsearch.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.adapter.SharableAppAdapter;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.dialog.ConfirmDialog;
import com.fennelin.appsearch.service.AppListCallback;
import com.fennelin.appsearch.service.AppListManager;
import com.fennelin.appsearch.task.AppUploadTask;
import com.fennelin.appsearch.task.UploadMode;
import com.fennelin.appsearch.usercenter.UserInfoStore;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.FileSerializer;
import com.fennelin.appsearch.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserCenterLocalAppFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private ListView listView;
  SharableAppAdapter adapter;
  @SuppressLint("HandlerLeak")
  Handler handler = new LocalAppHandler(this);
  long esuid;
  AppUploadTask uploadTask;
  LoadSharedAppsTask sharedAppsTask;
  private AppUploadTask shareTask;
  CancelAppTask cancelShareTask;
  /**
   * The same instance is passed to SharableAppAdapter in onCreateView and read by
   * LocalAppListCallback.
   */
  Set<String> sharedPackages = new HashSet<>();
  /**
   * Tells LocalAppListCallback whether to sort shared apps last or to mark every loaded app as
   * shared.
   */
  boolean hasLocalCache;

  /**
   * 上传所有app
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    boolean isUpload;
    // The upload runs only when the "isUploadApp" flag is still false and the login user is
    // flagged isFirst.
    if (!getActivity().getSharedPreferences("userCenter", Context.MODE_APPEND).getBoolean("isUploadApp", false) && UserPrefs.loadLoginUser(getActivity()).isFirst)
    {
      isUpload = true;
      LocalAppUploadCallback callback = new LocalAppUploadCallback(this);
      AppListManager.callWhenLoaded(callback);
    } else
    {
      isUpload = false;
    }

    Object cached = FileSerializer.readObject(SApplication.getInstance().getFilesDir() + "/userCenter/localShareApp.obj");
    Set<String> localShared = null;
    // A missing file or any object other than a Set leaves hasLocalCache false.
    if (cached != null && cached instanceof Set)
    {
      localShared = (Set<String>) cached;
    }
    hasLocalCache = localShared != null;
    if (hasLocalCache)
    {
      sharedPackages.addAll(localShared);
    } else if (!isUpload)
    {
      sharedAppsTask = new LoadSharedAppsTask(this);
      sharedAppsTask.executeParallel();
    }

    AppListCallback localAppsCallback = new LocalAppListCallback(this);
    // Registered last, after hasLocalCache and the cached set are in place, because the callback
    // reads both.
    AppListManager.callWhenLoaded(localAppsCallback);
  }

  @Override
  public void onClick(View v)
  {
    int position;
    switch (v.getId())
    {
    case R.id.btn_share:
      // The adapter sets the position tag, and positions at or past the adapter count are ignored.
      position = (Integer) v.getTag(R.id.position);
      if (position < adapter.getCount())
      {
        AppInfo appInfo = adapter.getItems().get(position);
        if (!sharedPackages.contains(appInfo.packageName))
        {
          // Only one share task at a time: a null or finished task lets a new one start.
          if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED)
          {
            showToast("共享中");
          } else
          {
            List<AppInfo> apps = new ArrayList<AppInfo>();
            apps.add(appInfo);
            shareTask = new AppUploadTask(apps, UploadMode.share, new ShareAppCallback(this, appInfo), getActivity());
            shareTask.executeParallel();
          }
        } else
        {
          // A cancel already in progress blocks a second confirm dialog.
          if (isTaskRunning(cancelShareTask))
          {
            showToast("取消共享中");
            return;
          }
          {
            CancelAppClickListener confirmCallback = new CancelAppClickListener(this, appInfo);
            new ConfirmDialog(getActivity(), confirmCallback, "是否取消该应用的共享，取消后其他人将不会看到它。").show();
          }
        }
      }
      break;

    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Relies on the "esuid" argument that UserCenterFragment puts in each tab's bundle.
    esuid = getArguments().getLong("esuid");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.user_center_local_app, container, false);
    listView = (ListView) view.findViewById(R.id.share_app_lv);
    adapter = new SharableAppAdapter(getActivity(), new ArrayList<AppInfo>(), sharedPackages, this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    cancelTask(uploadTask);
    cancelTask(sharedAppsTask);
    cancelTask(shareTask);
    cancelTask(cancelShareTask);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    AppInfo app = (AppInfo) parent.getItemAtPosition(position);
    IntentUtil.openEcoDetail(app.appName, app.packageName, getActivity());
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // The set is written only when the cache file already exists, so a session that never had the
    // file does not create it here.
    if (new File(SApplication.getInstance().getFilesDir() + "/userCenter/localShareApp.obj").exists())
    {
      UserInfoStore.saveLocalShareApps(sharedPackages);
    }
  }
}
