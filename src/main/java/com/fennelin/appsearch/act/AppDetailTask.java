/*
 * Fetches one app's detail record on a worker thread and then fills the owning EcoAct's views with
 * it on the UI thread. doInBackground looks the app up by appId when that is non-empty, and by
 * packageName otherwise. It keeps the ApiClient2 so that onPostExecute can read the status after
 * the call. onPostExecute shows a reload stub or a no-result stub when the record has no name.
 * Otherwise it stores the record in both the activity and the detail field before showSnapshots
 * and showTags run, because both of them read that field. Related-app rows are tagged so that the
 * activity, as the shared click listener, can handle taps on them.
 */
package com.fennelin.appsearch.act;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.RelationCommentAdapter;
import com.fennelin.appsearch.bean.AppDetail;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.HomeSugResponse;
import com.fennelin.appsearch.helper.ImageDisplayer;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.loadmore.RotatingBitmapDisplayer;
import com.fennelin.appsearch.net.ApiClient2;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.DownloadCountFormatter;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 获取资源详情
 */
final class AppDetailTask extends ParallelAsyncTask {
    final EcoAct activity;

    /**
     * Set only in onPostExecute, once a record with a name arrives. showTags and showSnapshots
     * read it, so they must run after that assignment.
     */
    private AppDetail detail;
    /**
     * Created in doInBackground and read in onPostExecute for its status, which decides between
     * the reload view and the no-result view.
     */
    private ApiClient2 dataLoader;
    private String appId;

    private String packageName;

    /**
     * Loads one app's detail on a worker thread and fills the owning activity's views with it. A
     * non-empty appId takes precedence over packageName.
     */
    AppDetailTask(EcoAct act, String appId, String packageName) {
        activity = act;
        this.packageName = packageName;
        this.appId = appId;
    }

    private void showTags() {
        // A null or empty tag list hides the whole impression block, including its same-tag app
        // row.
        if (detail.tags == null || detail.tags.size() <= 0) {
            activity.impressionView.setVisibility(View.GONE);
            return;
        }
        // Removes empty or null tags in place from the record's own list, so the second size check
        // below sees only tags that will get a label. For example, ["a", "", "b"] becomes ["a",
        // "b"].
        Iterator<String> it = detail.tags.iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next())) {
                it.remove();
            }
        }
        if (detail.tags.size() <= 0) {
            activity.impressionView.setVisibility(View.GONE);
            return;// 没有tag就不显示标题
        } else {
            activity.impressionView.setVisibility(View.VISIBLE);
        }
        // Each tag becomes its own inflated label, appended to impressionLayout without clearing
        // that layout first.
        for (String tag : detail.tags) {
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.app_detail_impression_label, null);
            textView.setText(tag);
            activity.impressionLayout.addView(textView);
        }

        // Same-tag apps can only appear when at least one non-empty tag exists, because the early
        // returns above skip this part.
        List<HomeSugResponse.App> apps = detail.same_tag_apps;
        if (apps != null && apps.size() > 0) {
            addAppViews(apps, (LinearLayout) activity.findViewById(R.id.same_impression_apps), 0);
            // Sends the number of same-tag apps, as a string, with the analytics event.
            MobclickAgent.onEvent(activity, "ecosphere_impressionapp_view", detail.same_tag_apps.size() + "");
        } else {
            activity.sameImpressionView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row per app into container. The app is the view's plain tag, and type goes
     * under R.id.type so the shared click listener can tell the lists apart: 0 is used for
     * same-tag apps and 1 for same-author apps.
     */
    private void addAppViews(List<HomeSugResponse.App> apps, LinearLayout container, int type) {
        for (HomeSugResponse.App app : apps) {
            View appView = activity.getLayoutInflater().inflate(R.layout.eco_one_app, null);
            TextView name = (TextView) appView.findViewById(R.id.one_app_name);
            ImageView icon = (ImageView) appView.findViewById(R.id.one_app_icon);
            name.setText(app.app_name);
            String url = app.icon_url;
            // An icon from the locally cached app info, looked up by package name, takes
            // precedence over the remote URL. With neither, the layout's default image stays.
            AppInfo local = AppInfoCache.getInstance().getByPackageName(app.package_name);
            if (local != null) {
                icon.setImageDrawable(local.appIcon);
            } else if (url != null && url.length() > 0) {
                ImageDisplayer displayer = ImageDisplayerHolder.getDisplayer();
                displayer.display(url, icon);
            }
            appView.setTag(app);
            appView.setTag(R.id.type, type);
            appView.setOnClickListener(activity);
            container.addView(appView);
        }
    }

    private void showSnapshots() {
        List<String> list = detail.snapshot;
        if (list != null && list.size() > 0) {
            // One RotatingBitmapDisplayer is shared as the load listener for every snapshot image.
            RotatingBitmapDisplayer displayer = new RotatingBitmapDisplayer();
            // i counts only non-empty URLs, so the position stored on each view has no gaps. For
            // ["x", "", "y"] the two views get positions 0 and 1.
            int i = 0;
            for (String url : list) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                View appView = activity.getLayoutInflater().inflate(R.layout.eco_one_snap_shot, null);
                appView.setTag(R.id.position, i);
                ImageView icon = (ImageView) appView.findViewById(R.id.one_app_icon);
                ImageDisplayer snapShotImageDisplayer = ImageDisplayerHolder.getDisplayer();
                snapShotImageDisplayer.displayWithListener(url, icon, displayer);
                activity.snapShotLayout.addView(appView);
                i++;
            }
            // 大于3个adapter显示个数时
            if (i >= 3) {
                // With three or more snapshots shown, the row is left-aligned inside its
                // FrameLayout; with fewer, it keeps the gravity from its layout. The params are
                // changed in place, so requestLayout is needed for the change to apply.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.snapShotLayout.getLayoutParams();
                params.gravity = Gravity.LEFT;
                activity.snapShotLayout.requestLayout();
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        dataLoader = new ApiClient2(activity);
        // An empty or null appId falls back to the package-name lookup.
        if (!TextUtils.isEmpty(appId)) {
            return dataLoader.getAppById(appId);
        } else {
            return dataLoader.getAppByName(packageName);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        AppDetail dt = (AppDetail) result;
        // A cancelled task leaves every view untouched, including the loading view.
        if (isCancelled()) {
            return;
        }
        activity.loadingView.setVisibleState(View.GONE);
        // A missing or empty name counts as no result, whatever else the record holds.
        if (dt == null || dt.name == null || dt.name.length() <= 0) {
            // Only no-network and timeout get the reload view. Its stub is inflated once and
            // cached in activity.errorView, so later failures reuse it. Any other status inflates
            // the no-result stub instead.
            if (dataLoader.status == ResultStatus.NO_NET || dataLoader.status == ResultStatus.TIME_OUT) {
                if (activity.errorView == null) {
                    ((ViewStub) activity.findViewById(R.id.fail_and_reload_viewstub)).inflate();
                    activity.errorView = activity.findViewById(R.id.fail_and_reload);
                    activity.findViewById(R.id.loading_reloading).setOnClickListener(activity);
                }
                ((TextView) activity.errorView.findViewById(R.id.loading_fail_txt)).setText(dataLoader.status.message);
                activity.errorView.setVisibility(View.VISIBLE);
            } else {
                ((ViewStub) activity.findViewById(R.id.no_result_viewstub)).inflate();
            }
            return;
        }
        activity.detailScroll.setVisibility(View.VISIBLE);
        activity.downloadInfoFrame.setVisibility(View.VISIBLE);
        // Both references are set before showSnapshots and showTags, which read detail.
        activity.appDetail = dt;
        detail = dt;

        activity.appNameText.setText(dt.name);
        // Size and formatted download count share one line, separated by four spaces.
        activity.appSizeText.setText(dt.size + "    " + DownloadCountFormatter.formatDownloadCount(dt.download_times));
        activity.developerText.setText(dt.author);

        // Only the selected state is set here, so an app that is not collected keeps the layout's
        // default favorite icon.
        if (dt.is_collection) {
            activity.favoriteButton.setImageResource(R.drawable.button_favorite_selected);
        }
        // Runs after activity.appDetail has been assigned above.
        activity.updateDownloadButton();

        ImageDisplayer displayer = ImageDisplayerHolder.getDisplayer();
        displayer.display(dt.icon_url, activity.appIcon);
        showSnapshots();
        String info = dt.desc_info;
        // Descriptions longer than 80 characters show their first 80 characters plus "...." and
        // keep the full text in expandedText; a 120-character text shows 80 characters and then
        // the dots. Shorter descriptions are shown whole, and the more-layout is hidden. A null or
        // empty description changes none of these views.
        if (info != null && info.length() > 0) {
            activity.expandedText = info;
            if (info.length() > 80) {
                activity.collapsedSummary = info.substring(0, 80) + "....";
                activity.appDetailText.setText(activity.collapsedSummary);
            } else {
                activity.appDetailText.setText(info);
                activity.moreEcoLayout.setVisibility(View.GONE);
            }
        }

        showTags();

        List<AppDetail.AppComent> comments = detail.comments;
        if (comments != null && comments.size() > 0) {
            TextView title = (TextView) activity.findViewById(R.id.relation_comment_title);
            // The count in the title comes from comments_total, not from the size of the comments
            // list.
            title.setText(String.format(activity.getString(R.string.relation_comment_text), detail.comments_total));
            ListView list = (ListView) activity.findViewById(R.id.comments_list);
            list.setAdapter(new RelationCommentAdapter(activity, comments));
            activity.relationCommentView.setVisibility(View.VISIBLE);
        } else {
            activity.relationCommentView.setVisibility(View.GONE);
        }

        List<HomeSugResponse.App> apps = detail.same_author_apps;
        if (apps != null && apps.size() > 0) {
            // Same-author rows use type 1 so that the click listener can tell them apart from
            // same-tag rows, which use type 0.
            addAppViews(apps, (LinearLayout) activity.findViewById(R.id.other_apps), 1);
            MobclickAgent.onEvent(activity, "ecosphere_developer_view", detail.same_author_apps.size() + "");
            activity.otherAppView.setVisibility(View.VISIBLE);
        } else {
            activity.otherAppView.setVisibility(View.GONE);
        }
    }
}
