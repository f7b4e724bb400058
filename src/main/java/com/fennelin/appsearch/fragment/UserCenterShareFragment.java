/*
 * Shows a paged, pull-to-refresh list of Favorite entries, albums and apps, backed by the
 * favorites list that ShareAdapter displays. LoadShareListTask fetches pages by the fragment's
 * page counter: onRefresh resets it to 1, and onRetry reloads the current page. Clicks are routed
 * by view id to user centers, app pages, comments, the collect toggle through CollectController,
 * or the comment dialog. The list survives recreation through onSaveInstanceState and onCreate, so
 * onActivityCreated only starts a load when nothing was restored.
 */
package com.fennelin.appsearch.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.adapter.ShareAdapter;
import com.fennelin.appsearch.bean.AppOfAlbum;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.bean.FavoriteAlbum;
import com.fennelin.appsearch.bean.FavoriteApp;
import com.fennelin.appsearch.bean.ShareLocalApp;
import com.fennelin.appsearch.task.CollectController;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.ViewUtil;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心收藏 应用秀
 *
 */
public class UserCenterShareFragment extends BaseFragment implements View.OnClickListener, LoadMoreListener
{
  /**
   * Never null after onCreate; the same list is handed to ShareAdapter.
   */
  List<Favorite> favorites;
  private LoadShareListTask loadFavoritesTask;
  FennelinPullToRefreshListView listView;
  ShareAdapter adapter = null;
  long esuid = 0;
  long loginEsuid = 0;
  /**
   * Page counter compared with the running task's page, and reset to 1 by onRefresh.
   */
  int page = 1;
  private boolean isOtherCenter;

  private void loadFavorites(boolean refresh)
  {
    // A request for the page already loading is dropped. For example, with a page-2 task running,
    // a refresh sets page to 1 and a new task starts.
    if (!isTaskRunning(loadFavoritesTask) || loadFavoritesTask.page != page)
    {
      loadFavoritesTask = new LoadShareListTask(this, getActivity(), refresh);
      loadFavoritesTask.executeParallel();
    }
  }

  @Override
  public final void onRefresh()
  {
    page = 1;
    loadFavorites(true);
  }

  @Override
  public final void onRetry()
  {
    loadFavorites(false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // A restored, non-empty list skips the first load.
    if (page == 1 && favorites.isEmpty())
    {
      listView.footerView.setState(2);
      loadFavorites(true);
    }
  }

  @Override
  public void onClick(View v)
  {
    FavoriteApp appFavorite = null;
    FavoriteAlbum favoriteAlbum = null;
    // Position tag set by the adapter. Type 0 is cast to an album and types 1 or 2 to an app; any
    // other type leaves both null.
    int index = (Integer) v.getTag(R.id.position);
    Favorite favorite = adapter.getItems().get(index);
    if (favorite.type == 0)
    {
      favoriteAlbum = (FavoriteAlbum) favorite;
    } else if (favorite.type == 1 || favorite.type == 2)
    {
      appFavorite = (FavoriteApp) favorite;
    }
    switch (v.getId())
    {
    case R.id.user_div:
      if (appFavorite != null)
      {
        ((MainAct) getActivity()).openUserCenter(appFavorite.userName, appFavorite.esuid, appFavorite.userIcon);
      } else if (favoriteAlbum != null)
      {
        if (favoriteAlbum.source == 0)
        {
          ((MainAct) getActivity()).openUserCenter(favoriteAlbum.userName, favoriteAlbum.esuid, favoriteAlbum.userIcon);
        } else
        {
          ((MainAct) getActivity()).openUserCenter(favoriteAlbum.userName, favoriteAlbum.esuid, favoriteAlbum.userIcon);
        }
      }
      break;
    case R.id.app_icon_1:
    case R.id.app_icon_2:
    case R.id.app_icon_3:
    case R.id.app_icon_4:
    case R.id.app_icon_5:
      if (appFavorite != null)
      {
        List<ShareLocalApp> shareLocalApps = appFavorite.shareLocalApps;
        if (shareLocalApps != null && !shareLocalApps.isEmpty())
        {
          // The sub_position tag picks which of the five icons was tapped.
          ShareLocalApp app = shareLocalApps.get(((Integer) v.getTag(R.id.sub_position)));
          IntentUtil.openEcoApp(app.appName, String.valueOf(app.groupId), getActivity());
        }
      } else if (favoriteAlbum != null)
      {
        List<AppOfAlbum> apps = favoriteAlbum.apps;
        if (apps != null && !apps.isEmpty())
        {
          AppOfAlbum app = apps.get(((Integer) v.getTag(R.id.sub_position)));
          IntentUtil.openEcoApp(app.name, String.valueOf(app.id), getActivity());
        }
      }
      break;
    case R.id.app_icon:
      IntentUtil.openEcoApp(appFavorite.appName, String.valueOf(appFavorite.id), getActivity());
      break;
    case R.id.comm_count:
      IntentUtil.openComments(favorite.id, favorite.type, favorite.commentCount, getActivity());
      break;
    case R.id.dynamic_favorite:
      int action = 0;// 传参收藏行为标志（1:收藏;0:取消收藏）
      // Bit 2 set means the entry is already collected, so the action cancels it. For example,
      // flag 3 gives 3 & 2 = 2, so action 0; flag 1 gives 0, so action 1.
      if ((favorite.flag & 2) == 2)
      {
        action = 0;
      } else
      {
        action = 1;
      }
      ShareFavoriteCallback callback = new ShareFavoriteCallback(this, v, action, favorite);
      CollectController controller = new CollectController(getActivity(), favorite.id, callback);
      controller.toggleCollect(favorite.type, action, 1, isOtherCenter ? 5 : 4);
      break;
    case R.id.dynamic_share:
      ShareCommentCountUpdater shareCallback = new ShareCommentCountUpdater(this, favorite);
      ViewUtil.showCommentDialog(getActivity(), shareCallback, favorite.id, favorite.type);
      break;
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    esuid = getArguments().getLong("esuid");
    loginEsuid = getArguments().getLong("loginEsuid");
    isOtherCenter = getArguments().getBoolean("isOtherUserCenter");
    if (savedInstanceState != null)
    {
      // Only a non-empty saved list replaces the default.
      ArrayList<Favorite> saved = (ArrayList<Favorite>) savedInstanceState.getSerializable("UserCenterShareFragment_share");
      if (saved != null && !saved.isEmpty())
      {
        favorites = saved;
      }
    }
    if (favorites == null)
    {
      favorites = new ArrayList<>();
    }
  }

  @SuppressLint("NewApi")
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.user_center_my_favorites, container, false);
    listView = (FennelinPullToRefreshListView) view.findViewById(R.id.my_favorite_list);
    int padding = (int) getResources().getDimension(R.dimen.dynamic_container_paddingLeft);
    // The footer padding matches the container's left padding.
    listView.footerView.setHorizontalPadding(padding, padding);
    adapter = new ShareAdapter(getActivity(), favorites, this);
    listView.a(adapter);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    listView.setLoadMoreListener(this);
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (isTaskRunning(loadFavoritesTask))
    {
      // Only a running task is cancelled, with interruption allowed.
      loadFavoritesTask.cancel(true);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // An empty list is not saved, which matches onCreate ignoring an empty restored list.
    if (favorites != null && !favorites.isEmpty())
    {
      outState.putSerializable("UserCenterShareFragment_share", (Serializable) favorites);
    }
  }
}
