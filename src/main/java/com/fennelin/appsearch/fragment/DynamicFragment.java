/*
 * Shows a pull-to-refresh list of feed items for one channel, chosen by the dynamic_type and
 * pageType arguments, and handles taps on each row's parts. onCreateView builds the empty list and
 * adapter. onActivityCreated then either restores that channel's cached items or starts a load. A
 * cache saved under a different versionCode is discarded, and one older than ten minutes is
 * refreshed. onPause writes the list, page and versionCode back under the same channel key, so the
 * keys built in both methods must match. Only one DynamicLoadTask runs at a time, and channel 1
 * loads nothing while latitude is -1.0.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.adapter.DynamicAdapter;
import com.fennelin.appsearch.bean.AppOfAlbum;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.bean.DynamicAlbum;
import com.fennelin.appsearch.bean.DynamicApp;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.bean.ShareLocalApp;
import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.task.CollectController;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.LocationStore;
import com.fennelin.appsearch.util.ObjectCache;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ViewUtil;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements View.OnClickListener, Refreshable, LoadMoreListener {

    FennelinPullToRefreshListView refreshListView;
    DynamicAdapter dynamicAdapter;
    /**
     * Channel inside the page, read from the dynamic_type argument (default 0); value 1 needs a
     * latitude before loading and may start a location lookup when shown.
     */
    int dynamicType = 0;
    private int pageType = ViewUtil.dynamicType;

    /**
     * Current page; onRefresh resets it to 1, and it is restored from and saved to the page
     * preferences per channel key.
     */
    int page = 1;
    /**
     * Backing list shared with DynamicAdapter; it is created in onCreateView, so it is null before
     * the view exists, which is why onPause checks it.
     */
    List<Dynamic> dynamics = null;
    private DynamicLoadTask loadTask;
    /**
     * Comes from the autoRefreshing argument and forces one refresh of a cached list in
     * onActivityCreated even when that list is under ten minutes old.
     */
    private boolean autoRefreshing;
    /**
     * Guards the like request: onClick refuses a second tap while this task is still running.
     */
    private ParallelAsyncTask<Void, String, Integer> supportTask = null;

    /**
     * Starts a DynamicLoadTask with userPull unless one is running; in that case the request is
     * dropped, not queued.
     */
    private void loadData(boolean userPull) {
        //如果是附近没有经纬度，线程直接跳过
        if (ViewUtil.currentLocation.latitude == -1.0 && dynamicType == 1) {
            return;
        }
        if (!isTaskRunning(loadTask)) {
            loadTask = new DynamicLoadTask(this, getActivity(), userPull);
            loadTask.executeParallel();
        }
    }

    @Override
    public final void onRefresh() {
        // Resetting the page before loading makes a pull start over from the first page.
        page = 1;
        loadData(true);
    }

    @Override
    public final void onRetry() {
        // Unlike onRefresh, page is left unchanged here.
        loadData(false);
    }

    @Override
    public final void refresh() {
        // The view returned by l() is cast to ListView and set to position 0, and t() is called
        // before onRefresh, the same order used by the auto-refresh path in onActivityCreated.
        ListView topListView = (ListView) refreshListView.l();
        topListView.setSelection(0);
        refreshListView.t();
        onRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String channelKey = ViewUtil.buildChannelKey(pageType, dynamicType);
        // Same key that onPause saves under; the unchecked cast assumes only a List<Dynamic> is
        // stored there.
        List<Dynamic> results = (List<Dynamic>) ObjectCache.loadObject(channelKey); //缓存离线
        if (results != null && !results.isEmpty()) {
            SharedPreferences sp = getActivity().getSharedPreferences("com.fennelin.app_search.version", Context.MODE_PRIVATE);
            // A missing version defaults to 1, so an unversioned cache survives only when the
            // running versionCode is also 1.
            int versionCode = sp.getInt("version_code_" + channelKey, 1); //获取缓存保存的版本号

            SharedPreferences sp2 = getActivity().getSharedPreferences("com.fennelin.app_search.page", Context.MODE_PRIVATE);
            page = sp2.getInt("page_code_" + channelKey, 1); //缓存的页码

            // A cache written by another app version is cleared and replaced by a fresh load
            // instead of being shown.
            if (versionCode != SApplication.getInstance().versionCode) {
                results.clear();
                loadData(true);
            } else {
                // Fills the list the adapter already holds; this depends on onCreateView having
                // run first.
                dynamics.addAll(results); //填充动态缓存

                //缓存失效的误差是10分钟
                SharedPreferences sp1 = getActivity().getSharedPreferences("com.fennelin.app_search.version", Context.MODE_PRIVATE);
                // This time is keyed by dynamicType alone, not the full channel key; with nothing
                // stored, the default 0 makes the age exceed ten minutes, so a refresh runs.
                long localTime = sp1.getLong("refreshTime_" + dynamicType, 0);
                long t = System.currentTimeMillis();
                // 10 * 60 * 1000 = 600000 ms; a time saved 9 minutes ago (540000 ms) keeps the
                // cache unless autoRefreshing is set.
                long refreshTime = 10 * 60 * 1000;

                if (t - localTime >= refreshTime || autoRefreshing) {
                    // Cleared so the forced refresh happens only once for this instance.
                    autoRefreshing = false;
                    refreshListView.t();
                    onRefresh();
                }
            }
        } else {
            loadData(true);
        }
    }


    @Override
    public void onClick(View v) {
        DynamicApp source = null;
        DynamicAlbum album = null;
        // The adapter tags each clickable view with its row index; row type 0 is cast to an album,
        // 1 or 2 to an app entry, and any other type leaves both null.
        int pos = (Integer) v.getTag(R.id.position);
        Dynamic dynamic = dynamicAdapter.getItems().get(pos);
        if (dynamic.type == 0) {
            album = (DynamicAlbum) dynamic;
        } else if (dynamic.type == 1 || dynamic.type == 2) {
            source = (DynamicApp) dynamic;
        }
        switch (v.getId()) {
            case R.id.app_icon:
                IntentUtil.openEcoApp(source.name, String.valueOf(source.id), getActivity());
                break;
            case R.id.app_icon_1:
            case R.id.app_icon_2:
            case R.id.app_icon_3:
            case R.id.app_icon_4:
            case R.id.app_icon_5:
                // The five small icons index into the row's sub-list through the sub_position tag:
                // app rows use shareLocalApps, album rows use apps, and a null or empty list
                // ignores the tap.
                if (source != null) {
                    List<ShareLocalApp> appList = source.shareLocalApps;
                    if (appList != null && !appList.isEmpty()) {
                        int subPos = (Integer) v.getTag(R.id.sub_position);
                        ShareLocalApp app = appList.get(subPos);
                        IntentUtil.openEcoApp(app.appName, String.valueOf(app.groupId), getActivity());
                    }
                } else if (album != null) {
                    List<AppOfAlbum> appList = album.apps;
                    if (appList != null && !appList.isEmpty()) {
                        int subPos = (Integer) v.getTag(R.id.sub_position);
                        AppOfAlbum app = appList.get(subPos);
                        IntentUtil.openEcoApp(app.name, String.valueOf(app.id), getActivity());
                    }
                }
                break;
            case R.id.dynamic_share:
                View toolBar = (View) v.getParent();
                // The comment dialog gets an updater bound to this row and to its toolbar, which
                // is the parent of the tapped view.
                DynamicCommentCountUpdater dynamicCommentCountUpdater = new DynamicCommentCountUpdater(this, dynamic, toolBar);
                ViewUtil.showCommentDialog(getActivity(), dynamicCommentCountUpdater,
                        dynamic.id, dynamic.type);
                break;
            case R.id.dynamic_supp:
                toolBar = (View) v.getParent();
                if (isTaskRunning(supportTask)) {
                    ToastHolder.getToaster().show(getActivity(), "你已经提交该操作,不能重复提交...");
                    return;
                }
                // Bit 4 of flag picks the action: flag 6 gives 6 & 4 = 4, so action 0; flag 2
                // gives 0, so action 1. The action also picks which not-logged-in toast is shown.
                int supportAction = (dynamic.flag & 4) == 4 ? 0 : 1;
                if (!ViewUtil.isLoggedIn(getActivity())) {
                    if (supportAction != 0) ToastHolder.getToaster().show(getActivity(), "! 未登录,又何必喜欢呢？打扰别人的生活");
                    else ToastHolder.getToaster().show(getActivity(), "! 未登录,又何必打差评呢？不负责任哦~");
                    return;
                }
                supportTask = new DynamicSuppTask(this, dynamic, supportAction, toolBar);
                supportTask.executeParallel();
                break;
            case R.id.comm_count:
                IntentUtil.openComments(dynamic.id, dynamic.type,
                        dynamic.commentCount, getActivity());
                break;
            case R.id.dynamic_favorite:
                // Same test on bit 2: flag 3 gives 3 & 2 = 2, so favoriteAction 0, and flag 4
                // gives 0, so 1; the callback receives the tapped view, the action and the row.
                int favoriteAction = (dynamic.flag & 2) == 2 ? 0 : 1;
                DynamicFavoriteCallback callback = new DynamicFavoriteCallback(this, v,
                        favoriteAction, dynamic);
                new CollectController(getActivity(), dynamic.id, callback).toggleCollect(
                        dynamic.type, favoriteAction, 0, 1);
                break;
            case R.id.user_div:
                if (source != null) {
                    ((MainAct) getActivity()).openUserCenter(source.shareUserName, source.shareEsuid, source.shareUserIcon);
                } else if (album != null) {
                    // Albums with source 0 open the creator's user center; any other source opens
                    // the sharer's.
                    if (album.source == 0) {
                        ((MainAct) getActivity()).openUserCenter(album.createUserName, album.createEsuid, album.createUserIcon);
                    } else {
                        ((MainAct) getActivity()).openUserCenter(album.shareUserName, album.shareEsuid, album.shareUserIcon);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment has to be created with an
        // arguments Bundle.
        autoRefreshing = getArguments().getBoolean("autoRefreshing", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // pageType falls back to ViewUtil.dynamicType when the argument is absent.
        dynamicType = getArguments().getInt("dynamic_type");
        pageType = getArguments().getInt("pageType", ViewUtil.dynamicType);
        // A stored location replaces the shared ViewUtil.currentLocation before any load, which is
        // what lets channel 1 pass the latitude check in loadData.
        FennelinLocation location = LocationStore.loadLocation(getActivity());
        if (location != null) {
            ViewUtil.currentLocation = location;
        }
        View viewContainer = inflater.inflate(R.layout.dynamic, container, false);
        refreshListView = (FennelinPullToRefreshListView) viewContainer.findViewById(R.id.dy_activities_list);
        // The same dimension is applied as padding on both sides of the footer.
        int footerPadding = (int) getResources().getDimension(R.dimen.dynamic_container_paddingLeft);
        refreshListView.footerView.setHorizontalPadding(footerPadding, footerPadding);

        // A new list on each view creation; the adapter keeps this exact list, so restores and
        // loads fill it in place.
        dynamics = new ArrayList<Dynamic>();
        dynamicAdapter = new DynamicAdapter(getActivity(), dynamics, this);
        refreshListView.a(dynamicAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setLayerType exists only from Honeycomb (API 11), hence the version check.
            viewContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        refreshListView.setLoadMoreListener(this);
        return viewContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the load task is cancelled here; cancel(true) allows its thread to be interrupted.
        if (isTaskRunning(loadTask)) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty list is not saved, so an empty feed leaves the previous cache, version and page
        // untouched.
        if (dynamics != null && !dynamics.isEmpty()) {
            String channelKey = ViewUtil.buildChannelKey(pageType, dynamicType);
            SharedPreferences sp = getActivity().getSharedPreferences("com.fennelin.app_search.version", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sp.edit();
            // This versionCode is what onActivityCreated compares on the next start; commit()
            // writes synchronously.
            editor1.putInt("version_code_" + channelKey, SApplication.getInstance().versionCode);
            editor1.commit();

            SharedPreferences sp2 = getActivity().getSharedPreferences("com.fennelin.app_search.page", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sp2.edit();
            editor2.putInt("page_code_" + channelKey, page);
            editor2.commit();

            ObjectCache.saveObject(dynamics, channelKey);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Only channel 1 on the dynamic page starts a location lookup, and only when no
            // location is stored yet.
            if (1 == dynamicType && pageType == ViewUtil.dynamicType && LocationStore.loadLocation(getActivity()) == null) {
                LocationStore.startLocationTask(getActivity(), this);
            }
        }
    }

}
