/*
 * Receives the installed-app list and fills the local-app fragment's adapter, then posts message 1
 * to the fragment's handler. When a cached set of shared packages exists, apps not yet shared are
 * listed before shared ones. Without that cache, every loaded package is added to sharedPackages.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.service.AppListCallback;

import java.util.ArrayList;

final class LocalAppListCallback implements AppListCallback
{
  final UserCenterLocalAppFragment fragment;

  LocalAppListCallback(UserCenterLocalAppFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onAppsLoaded(ArrayList<AppInfo> list)
  {
    if (fragment.hasLocalCache)
    {
      ArrayList<AppInfo> unshared = new ArrayList<>();
      ArrayList<AppInfo> shared = new ArrayList<>();
      for (AppInfo info : list)
      {
        if (fragment.sharedPackages.contains(info.packageName))
        {
          shared.add(info);
        } else
        {
          unshared.add(info);
        }
      }
      // Unshared apps come first, then shared ones, and each group keeps the order it arrived in.
      unshared.addAll(shared);
      fragment.adapter.getItems().addAll(unshared);
    } else
    {
      for (AppInfo info : list)
      {
        fragment.sharedPackages.add(info.packageName);
      }
      fragment.adapter.getItems().addAll(list);
    }
    // A zero delay still queues the message, so the handler runs after this callback has returned.
    fragment.handler.sendEmptyMessageDelayed(1, 0);
  }
}
